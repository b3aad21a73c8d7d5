/*
 * A sprite drawn at a fixed position, whose bitmap is chosen by a type number from 1 to 3. The
 * bitmaps are decoded from resources once, when the first instance is built, and kept in static
 * fields that every instance shares. Each call to logic advances a tick counter, and draw paints
 * whichever bitmap is current.
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.alvonia.thomastoothbrush.R;

public class Boom {
	public static Bitmap ENEMY_UP_IMAGE1;
	public static Bitmap ENEMY_UP_IMAGE2;
	public static Bitmap ENEMY_UP_IMAGE3;
	public static Bitmap ENEMY_UP_IMAGE4;
	public static Bitmap ENEMY_LEFT_IMAGE1;
	public static Bitmap ENEMY_LEFT_IMAGE2;
	public static Bitmap ENEMY_LEFT_IMAGE3;
	public static Bitmap ENEMY_LEFT_IMAGE4;
	public static Bitmap ENEMY_RIGHT_IMAGE1;

	
	
	/**
	 * Top-left pixel position passed to drawBitmap.
	 */
	int x;
	int y;
	int type; // 飞机类型
	/**
	 * Counts calls to logic, starting from 0.
	 */
	int index;
	
	Bitmap image; // 当前显示的图片
	
	// 爆炸构造函数
	public Boom(Context context, int type, int x, int y) {
		// The null check on this field makes decoding happen only once, on first construction.
		if (ENEMY_LEFT_IMAGE1 == null) {
			Resources res = context.getResources();
			ENEMY_UP_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy1_down1);
			ENEMY_UP_IMAGE2 = BitmapFactory.decodeResource(res, R.drawable.enemy2_down1);
			ENEMY_UP_IMAGE3 = BitmapFactory.decodeResource(res, R.drawable.enemy2_down1);
			ENEMY_UP_IMAGE4 = BitmapFactory.decodeResource(res, R.drawable.enemy2_down1);
			
			ENEMY_LEFT_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy2_down1);;
			ENEMY_RIGHT_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy3_down1);;
			ENEMY_RIGHT_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy3_down1);;
			ENEMY_RIGHT_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy3_down1);;
			ENEMY_RIGHT_IMAGE1 = BitmapFactory.decodeResource(res, R.drawable.enemy3_down1);;
			
		}
		
		this.type = type;
		this.x = x;
		this.y = y;
		this.index = 0;
		
		// A type outside 1 to 3 leaves image null.
		switch (this.type) {
		case 1:
			image = ENEMY_UP_IMAGE1;
			break;
		case 2:
			image = ENEMY_LEFT_IMAGE1;
			break;
		case 3:
			image = ENEMY_RIGHT_IMAGE1;
			break;
		}
	}
	
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(image, x, y, paint);
	}
	
	public void logic() {
		// Only the first call, when index becomes 1, picks the type's image again; later calls
		// just increment the counter.
		index ++ ;
		switch (index) {
		case 1:
			switch (type) {
			case 1:
				image = ENEMY_UP_IMAGE1;
				break;
			case 2:
				image = ENEMY_LEFT_IMAGE1;
				break;
			case 3:
				image = ENEMY_RIGHT_IMAGE1;
				break;
			}
			break;
		}
	}
}
