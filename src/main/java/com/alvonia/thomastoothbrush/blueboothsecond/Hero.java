/*
 * Holds the player's bitmap and position. The constructor picks the tablet or phone drawable and
 * sets a start point on the same dip line GameView aims from. Each draw flips between two bitmaps
 * and paints the chosen one rotated about its centre by the angle GameView passes. logic()
 * recentres the image on a point, and isConnectionWithEnemy tests overlap with an Enemy.
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

public class Hero {
	        /**
	         * isConnectionWithEnemy reports contact only while life is above 0; nothing shown
	         * lowers it.
	         */
	        int life=5;
		int x;
		int y;
		int score=0;
		private Context context;
		boolean isShow;
		public Bitmap image;
		Bitmap IMAGE_HERO_1 ;
		Bitmap IMAGE_HERO_2 ;
		public Hero(Context context){
			this.context = context;
			if(CheckIsPad.isTablet(context)){
				IMAGE_HERO_1= BitmapFactory.decodeResource(context.getResources(),R.drawable.plant_game_big);
				IMAGE_HERO_2= BitmapFactory.decodeResource(context.getResources(),R.drawable.plant_game_big);
				image = IMAGE_HERO_1;
				// Puts a third of the image above the 175dp line, matching the line GameView uses
				// for shortY.
				y=UtilTools.dip2px(context, 175)-image.getHeight()/3;
				LogUtils.I("牙齿的高度hei=="+image.getHeight());
				x=UtilTools.dip2px(context, 100);
			}else{
				IMAGE_HERO_1= BitmapFactory.decodeResource(context.getResources(),R.drawable.plant_game);
				IMAGE_HERO_2= BitmapFactory.decodeResource(context.getResources(),R.drawable.plant_game);
				image = IMAGE_HERO_1;
				y=UtilTools.dip2px(context, 125)-image.getHeight()/3;
				LogUtils.I("牙齿的高度hei=="+image.getHeight());
				x=UtilTools.dip2px(context, 44);
			}
		}
		/**
		 * 绘制
		 * @param canvas
		 * @param paint
		 */
		public void draw(Canvas canvas,Paint paint,int orientationDegree){
			paint.setColor(Color.YELLOW);
			// Flips between two frames on each draw; both are decoded from the same drawable, so
			// the shown picture does not change.
			if(isShow){
				image = IMAGE_HERO_2;
			}else{
				image = IMAGE_HERO_1;
			}
			isShow=!isShow;
			changeDirection(image,orientationDegree,canvas,paint);
		}
		public void changeDirection(Bitmap bm,int orientationDegree, Canvas canvas, Paint paint) {    
			Matrix m = new Matrix();    
			// Rotating about the bitmap centre and then applying postTranslate(x,y) leaves the
			// rotated image's centre at (x + w/2, y + h/2).
			m.setRotate(orientationDegree, (float) bm.getWidth() / 2,(float) bm.getHeight() / 2);   
			float targetX, targetY;    
			if (orientationDegree == 90) {        
				targetX = bm.getHeight();       
				targetY = 0;   
				}
			else {       
				targetX = bm.getHeight();    
				targetY = bm.getWidth();    
				}
			final float[] values = new float[9];    
			m.getValues(values);
			float x1 , y1; 
			x1 = values[2];
			y1 = values[5];
			m.postTranslate(x,y);  
			canvas.drawBitmap(bm, m, paint); 
			}     
		/**
		 * 逻辑
		 * @param mX
		 * @param mY
		 */
		public void logic(int mX,int mY){
			// Centres the image on the point; for example, a width of 80 and mX 200 give x = 160.
			this.x = mX - image.getWidth()/2;
			this.y = mY - image.getHeight()/2;
		}

		/**
		 * 碰撞检测
		 * @param e
		 * @return
		 */
		public boolean isConnectionWithEnemy(Enemy e){
			//如果该英雄飞机已经死亡了,则不做操作
			if(life>0){
				//获取飞机的图片
				Bitmap eimage =e.image;
				//如果 敌人的x<英雄的x+英雄图片的宽度 且 敌人Y < y 英雄 + 英雄图片的高度 且 敌人X+敌人的图片的宽度 > 英雄x && 敌人Y + 敌人图片的高度 > 英雄 Y
				//则碰到了
				if(e.x<=x+image.getWidth() && e.y<=y+image.getHeight() && e.x+ eimage.getWidth()>=x && e.y+ eimage.getHeight()>=y ){
					return true;
				}
			}
			return false;
		}
	

}
