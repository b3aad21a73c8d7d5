/*
 * An enemy sprite that appears near the right screen edge at a random height and moves left by its
 * speed on each logic call. Each bitmap is decoded once into a static field, and a tablet check
 * picks between the large and normal variants. The same tablet check also sets the spawn height
 * range and the speeds. isHitWithBullet tests overlap with a bullet view, and isDead reports when
 * the sprite has left the screen.
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

public class Enemy {
	/**
	 * Type codes that select the image and the speed.
	 */
	public final static int ENEMY_DOWN_UP = 1;
	public final static int ENEMY_DOWN_LEFT = 2;
	public final static int ENEMY_DOWN_RIGHT = 3;
	

	public static Bitmap ENEMY_IAMGE_UP;
	public static Bitmap ENEMY_IAMGE_LEFT;
	public static Bitmap ENEMY_IAMGE_RIGHT;
	
	private Context context;

	/**
	 * Top-left pixel position used by draw and the hit test.
	 */
	int x; 
	int y;
	int type; 
	/**
	 * Pixels moved left on each logic call.
	 */
	int speed; 
	int life;
	Bitmap image;

	public Enemy(Context context, int type) {
		this.context = context;
		// 根据飞机类型加载图片
		if (ENEMY_IAMGE_UP == null) {
			if (CheckIsPad.isTablet(context)) {
				ENEMY_IAMGE_UP = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_1_big);
			}
			else {
				ENEMY_IAMGE_UP = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_1);
			}
		}
		
		if (ENEMY_IAMGE_LEFT == null) {
			if (CheckIsPad.isTablet(context)) {
				ENEMY_IAMGE_LEFT = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_2_big);
			}
			else {
				ENEMY_IAMGE_LEFT = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_2);
			}
		}
		
		if (ENEMY_IAMGE_RIGHT == null) {
			if (CheckIsPad.isTablet(context)) {
				ENEMY_IAMGE_RIGHT = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_3_big);
			}
			else {
				ENEMY_IAMGE_RIGHT = BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy_3);
			}
		}
		
		//  出现的Y的距离，这里为了小屏和大屏幕的不同处理，所以作了一个处理
		if (CheckIsPad.isTablet(context)) {
			// Math.random() lies in [0,1), so if dip2px returned 560, the cast would give y in 0
			// to 559.
			y = (int) (Math.random()* UtilTools.dip2px(context, 280));
		}
		else {
			y = (int) (Math.random()* UtilTools.dip2px(context, 180));
		}
		
		//  出现的X坐标
		x = Getsw.getScreenWidth(context) - 50;

		this.type = type;

		// Tablets get slower speeds (3, 5, 5) than phones (6, 8, 9); life is 5 for every type.
		switch (this.type) {
		case ENEMY_DOWN_UP:
			image = ENEMY_IAMGE_UP;
			if (CheckIsPad.isTablet(context)) {
				speed = 3;
			}
			else {
				speed = 6;
			}
			life = 5;
			break;
		case ENEMY_DOWN_LEFT:
			image = ENEMY_IAMGE_LEFT;
			if (CheckIsPad.isTablet(context)) {
				speed = 5;
			}
			else {
				speed = 8;
			}
			life = 5;
			break;
		case ENEMY_DOWN_RIGHT:
			image = ENEMY_IAMGE_RIGHT;
			if (CheckIsPad.isTablet(context)) {
				speed = 5;
			}
			else {
				speed = 9;
			}
			life = 5;
			break;
		}

	}
		
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(image, x, y, paint);
	}

	public void logic() {
		switch (type) {
		case ENEMY_DOWN_UP:
			// Each type moves the same way; for example, x = 1030 at speed 6 becomes 1024.
			x = x - speed;
			break;
		case ENEMY_DOWN_LEFT:
			x = x - speed;
			break;
		case ENEMY_DOWN_RIGHT:
			x = x - speed;
			break;
		}
	}
	
	public int getBitmapHeight() {
		// Returns a height of 30 when no image is set.
		return image != null ? image.getHeight() : 30;
	}

	/**
	 * A hit is reported when the bullet's left edge lies to the right of x and the bullet overlaps
	 * the enemy's height.
	 */
	public boolean isHitWithBullet(ImageView bullet) {
		int bulletLeft = 0, bulletTop = 0;
		int[] xyCoord = new int[2];
		// Fills the array with the bullet's left and top in window coordinates.
		bullet.getLocationInWindow(xyCoord);
		bulletLeft = xyCoord[0];
		bulletTop = xyCoord[1];
		
		// Example: with y = 100 and an enemy height of 40, a bullet 20 tall at top 120 overlaps,
		// since 120 < 140 and 140 > 100.
		return bulletLeft > x && bulletTop < y + getBitmapHeight() && bulletTop + bullet.getHeight() > y;
	}

	public boolean isDead(int bgWidth) {
		// Starting from 1030 at speed 6, x reaches 4 after 171 calls and -2 after 172, at which
		// point the enemy counts as dead.
		return y < -image.getHeight() || x <= 0 || y > Getsw.getScreenHeight(context);
	}

}
