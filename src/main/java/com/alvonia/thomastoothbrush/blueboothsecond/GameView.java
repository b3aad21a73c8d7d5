/*
 * Runs a simple shooting game on a custom View. logic() moves the enemies and explosion effects
 * and spawns enemy waves. onDraw() paints them and picks a target enemy right of the hero.
 * playBoom() flies a projectile ImageView toward that target. When the flight ends, a hit removes
 * the enemy, adds a Boom, reports the score through ICoallBack and flies a score icon. The fields
 * ecEnemy, shortfar, shortfar_Y, shortX and shortY carry the target from onDraw to
 * calculationAngle and playBoom, and changeData clears it. setBigLayout and setonClick must run
 * before any hit, because the hit path uses layout, smallLayout and icallBack.
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

import java.util.ArrayList;

public class GameView extends View {
        Paint paint; 
        public Bitmap image;
        public Hero hero;
        ArrayList<Enemy> allEnemys = new ArrayList<Enemy>();
        ArrayList<Boom> allBooms = new ArrayList<Boom>();
        private Enemy ecEnemy;
		public Canvas canvas;
		/**
		 * Each row is one wave, and each int in a row is the type handed to the Enemy constructor,
		 * so there are six single-enemy waves.
		 */
		int[][] enemys ={
				{1},{2},{3},{1},{2},{3},
		};
		private int bulletY = 0;
		private int enemyIndex=0;
		private int count =0;
		private int myScore;
		ICoallBack icallBack = null;
		private boolean isClear = false;
		/**
		 * Holds the x of the current target; 10000 means no target, is restored by changeData and
		 * is tested in calculationAngle.
		 */
		int shortfar=10000;
		int shortfar_Y=0;
		int shortX=0;
		int shortY = 0;
		int imageHeight = 0;
		private ArrayList<Enemy> myList = new ArrayList<Enemy>();
		private int heroX=0;
		private int clickNum=0;
		/**
		 * Keys for View.setTag(int, Object), so each projectile view keeps the target, shot number
		 * and target point it was launched with.
		 */
		private static final int TAG_TARGET=83886080;
		private static final int TAG_SHOT=100663296;
		private static final int TAG_TARGET_X=117440512;
		private static final int TAG_TARGET_Y=134217728;
		private RelativeLayout.LayoutParams lp2;
		private ViewGroup layout;
		public boolean isClick;
		private ViewGroup smallLayout;    
		public GameView(Context context) {
			super(context);
			inits();
		}
		public GameView(Context context,AttributeSet set,int default_styble){
			super(context,set,default_styble);
			inits();
		}
		public GameView(Context context,AttributeSet set){
			super(context,set);
			inits();
		}
		public void inits(){
			paint = new Paint();
			hero=new Hero(getContext());
		}
		public void setonClick(ICoallBack icallBack){
			this.icallBack = icallBack;
		}

		/**
		 * Sets isClear, which stops both logic and onDraw; nothing shown sets it back to false.
		 */
		public void setClear(){
			allEnemys.clear();
			isClear = true;
		}
		public void setBigLayout(ViewGroup big_layout, ViewGroup smallLayout) {
			layout = big_layout;
			this.smallLayout = smallLayout;
		}
		 
		public void logic(ArrayList<ImageView> list) {
			if(isClear ==false){
			count ++;
			if(count %5==0){
			}
		
			// Spawning starts on the fifth call and runs while at most 4 enemies are left, so a
			// call can push the count to five or more.
			if(count>=5&&allEnemys.size()<= 4){

				addEnemy();
			}
		 
			for(int i=0;i<allEnemys.size();i++){
				Enemy e=allEnemys.get(i);
				e.logic();
				 
				 
				
				if(e.isDead(hero.image.getWidth())){
					if(allEnemys.contains(e)){
						// The i-- keeps the loop on the element that slid into slot i; changeData
						// drops the target so onDraw can pick a new one.
						allEnemys.remove(i--);
						changeData();
					}
				}
			}
			//-----石头动画-----
			for(int i=0;i<allBooms.size();i++){
				Boom b = allBooms.get(i);
				
				b.logic();
				
				//如果动画播放完了,移除
				if(b.index>2){
					allBooms.remove(i--);
				}
			}
		}
		}
		private void addHeroBullet() {
			if(hero.life>0){
			int x = hero.x + hero.image.getWidth();
			int y = hero.y;
		}
	}
		public int getEnemyNum(){
			if(allEnemys==null){
				return 0;
			}
			return allEnemys.size();
		}
		/**
		 * Adds one wave per call; the call after the sixth wave adds nothing and only wraps
		 * enemyIndex to 0, so the call after that starts again at wave 0.
		 */
		private void addEnemy() {
			if(enemyIndex<enemys.length){
				int[] is = enemys[enemyIndex];	
				for(int i=0;i<is.length;i++){
					//新建敌人
					Enemy e=new Enemy(getContext(),is[i]);	
					allEnemys.add(e);
				}
				enemyIndex++;
		}else{
			//重新开始
			enemyIndex=0;
		}
	}
		@Override
		protected void onDraw(Canvas canvas) {
			if(isClear == false){
			super.onDraw(canvas);	
			this.canvas = canvas;
			//绘制敌人
			for(int i=0;i<allEnemys.size();i++){
				Enemy e=allEnemys.get(i);
				// The target is an enemy strictly right of the hero's right edge with an x below
				// shortfar. shortfar is not reset each frame, so the target holds until a smaller
				// x appears or changeData runs.
				if(e.x<shortfar&&e.x>hero.x+hero.image.getWidth()){
					
					ecEnemy = e;
					shortfar = e.x;
					shortfar_Y = e.y +e.image.getHeight()/3;
					if(image ==null){
						image=hero.image;	
					}
					if(CheckIsPad.isTablet(getContext())){
						// The offset is taken from the hero's y, which uses the same dip line
						// minus a third of its height. Example: if dip2px gives 250 and the image
						// is 90 high, the hero y is 220; an enemy at y 100 that is 60 high gives
						// shortfar_Y 120 and shortY -100, so the shot rises 100 px.
						shortY = shortfar_Y - (UtilTools.dip2px(getContext(), 175)-image.getHeight()/3);
					}else{
						shortY = shortfar_Y - (UtilTools.dip2px(getContext(), 125)-image.getHeight()/3);
						
					}
					shortX =shortfar;
					// Keeps shortX no lower than minus half the screen width.
					if(shortX<-Getsw.getScreenWidth(getContext())/2){
						shortX = -Getsw.getScreenWidth(getContext())/2;
					}
					imageHeight = e.getBitmapHeight();
				}
				e.draw(canvas,paint);
			}
			//绘制boom									
			for(int i=0;i<allBooms.size();i++){				
				Boom b = allBooms.get(i);
						
				b.draw(canvas,paint);
			}	
			// The hero is drawn last, over enemies and booms, rotated by the angle from
			// calculationAngle.
			hero.draw(canvas,paint,orientationDegree);
		}
		}
		public void changeData() {
			shortfar=10000;  																																	
			shortX = 0;
			
		}
		private int x2;
		 
		 private int orientationDegree;
		/**
		 * Uses the law of cosines on a triangle with three corners: the hero centre O, the point P
		 * straight above O at y 0, and the target T. Here a = |OP| = y1, b = |OT| and c = |PT|,
		 * which gives the angle at O. Example: centre (100,200) and target (300,200) give a=200,
		 * b2=40000 and c2=80000, so the numerator is 0 and the angle is acos(0)=90°.
		 */
		public void calculationAngle() {
			if(heroX ==0){
				heroX = hero.image.getWidth();
			
			}
			 int circleX=hero.x+heroX/2;
			 int circleY=hero.y+hero.image.getHeight()/2;
			 if(shortfar==10000){
				 x2 = 0;
			 }else{
				 x2 = shortfar;
			 }
			 int y2 = shortfar_Y; 
			 int x1 =circleX;
			 int y1 =circleY;
			 if(x2!=0&&y2!=0){
				 
				 int A_x2 = x2;
				 int A_y2 = y2;
				 int c2 = (A_x2-circleX)*(A_x2-circleX)+ A_y2*A_y2;
				 int B_y1 =y1;
				 int B_x2= x2;
				 int B_y2 =y2;
				 int b2 = (B_x2-x1)*(B_x2-x1)+(B_y2-B_y1)*(B_y2-B_y1);
				 int a = y1;
				  // law of cosines: angle opposite side c
				  double C = Math.acos((a*a+b2-c2)/(2*Math.sqrt(b2)*a));
				  orientationDegree = (int) Math.toDegrees(C);
			}else{
				orientationDegree = 0;
			}
		}
		public void playBoom(final ImageView view,final ArrayList<ImageView> list){
		  
			 if(heroX ==0){
					heroX = hero.image.getWidth();
				
				}
			
			// Moves the view by shortX minus the hero width minus 20dp across, and by shortY down,
			// over 300 ms.
			TranslateAnimation animation = new TranslateAnimation(0, shortX-heroX-UtilTools.dip2px(getContext(), 20), 0, shortY);
			animation.setFillAfter(true);
			if(ecEnemy!=null){
				// The tags are set before the flight starts, so onAnimationEnd compares against
				// the target and shot chosen at launch, not the current ones.
				view.setTag(TAG_TARGET, ecEnemy.hashCode()+"");
			}
			clickNum ++;
			view.setTag(TAG_SHOT, clickNum);
			view.setTag(TAG_TARGET_X, shortfar);
			view.setTag(TAG_TARGET_Y, shortfar_Y);
			int[]  location = new int[2];
			view.getLocationInWindow(location);
			int baseLine = location[0]-Getsw.getScreenWidth(getContext())/2;
			bulletY = location[1];
			animation.setDuration(300);
			 if(shortX>0&&allEnemys.size()>0){
				 view.startAnimation(animation);
				 LogUtils.I("============="+"xxxxxx=="+shortX);
			 }else{
				 // With no target right of the hero or no enemies, the view is hidden and dropped
				 // from the list without flying.
				 view.setVisibility(View.GONE);										
				 list.remove(view);
			 }
			 animation.setAnimationListener(new Animation.AnimationListener() {
					
					public void onAnimationStart(Animation animation) {}
					
					public void onAnimationRepeat(Animation animation) {
					}
					
					public void onAnimationEnd(Animation animation) {
						String tag = (String) view.getTag(TAG_TARGET);
						int  tag2= (Integer) view.getTag(TAG_SHOT);
						 LogUtils.I("==============tag2="+clickNum);
						// A hit needs four things: the launch target still alive, shortX nonzero,
						// the stored hash matching ecEnemy, and an even shot number. clickNum
						// restarts at 0 only on a hit, so after a hit shot 1 misses and shot 2
						// scores.
						if(ecEnemy!=null&&allEnemys.contains(ecEnemy)&&shortX!=0&&tag.equals(ecEnemy.hashCode()+"")&&tag2%2==0){		
							changeData();
							allEnemys.remove(ecEnemy);									   								 									
							Boom b = new Boom(getContext(),ecEnemy.type,ecEnemy.x,ecEnemy.y);
							allBooms.add(b);
							myScore ++;
							icallBack.onScoreChange(myScore);
							 LogUtils.I("==============销毁"+"clickNum="+clickNum);
							clickNum = 0;
							// The score icon starts from the target point stored at launch.
							scoreAnima((Integer)view.getTag(TAG_TARGET_X),(Integer)  view.getTag(TAG_TARGET_Y));
							view.setVisibility(View.GONE);
							list.remove(view);
							smallLayout.removeView(view);	
						}else{
							// A miss moves the end point of the next shot 10 px to the left.
							shortX=shortX-10;
							view.setVisibility(View.GONE);										
							view.clearAnimation();
							view.invalidate();
							list.remove(view);
							LogUtils.I("==============没有销毁=");
						}													
					}
				});														
			
		}
		/**
		 * Places a 75dp (tablet) or 45dp icon 30dp left of and below the target, then flies it for
		 * 500 ms. Its left edge ends at half the screen width minus 25dp, since startX-30dp plus
		 * (width/2-startX+5dp) leaves that. Its top ends 10dp down, since startY+30dp-startY-20dp
		 * leaves 10dp. The icon is removed from layout when the flight ends.
		 */
		private void scoreAnima(int startX,int startY){
			
			LogUtils.I("xxxxx==="+startX);
			LogUtils.I("yyyyyy==="+startY);
			if(CheckIsPad.isTablet(getContext())){
				 lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(getContext(), 75), UtilTools.dip2px(getContext(), 75));

			}else{
				  lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(getContext(), 45), UtilTools.dip2px(getContext(), 45));

			}
			lp2.setMargins(startX-UtilTools.dip2px(getContext(), 30), startY+UtilTools.dip2px(getContext(), 30), 0, 0);
			final ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.plantgame_score);
			imageView.setLayoutParams(lp2);
			layout.addView(imageView);
			TranslateAnimation animation = new TranslateAnimation(0f, Getsw.getScreenWidth(getContext())/2-startX+UtilTools.dip2px(getContext(), 5), 0f,-startY-UtilTools.dip2px(getContext(), 20));
			animation.setFillAfter(true);
			animation.setDuration(500);
			imageView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
					layout.removeView(imageView);
				}
			});
		}
		 

		/**
		 * onScoreChange gets the running score after each hit; onBoomChange is never called here.
		 */
		public interface ICoallBack{
			public void onScoreChange(int num);
			public void onBoomChange(final double x,final double y);
		}
}
