/*
 * Animates rising bubble bitmaps inside a view. logic() adds at most one bubble per call at the
 * bottom edge, with a random size, speed and image type. onDraw() moves each bubble up and
 * sideways, drops those that reach the top and paints the rest. The caller drives the animation by
 * calling logic() and then invalidate() again and again, and must call init() first so the shared
 * Paint exists. Width and height are refreshed on each draw and read by logic() for spawn
 * positions, so both are 0 before the first draw.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleLayout extends View {

	private List<Bubble> bubbles = new ArrayList<Bubble>();
	private Random random = new Random();
	private boolean starting = false;
	private boolean isPause = false;
	private boolean isStop = false;
	private int width;
	private int height;
	private Paint paint;
	private Bitmap image0;
	private Bitmap image1;
	private Bitmap image2;
	private Bitmap image3;
	/**
	 * Copy of bubbles rebuilt on every draw, so onDraw can remove finished bubbles from bubbles
	 * while it iterates this copy, without a ConcurrentModificationException.
	 */
	private List<Bubble> list;

	/**
	 * Per-bubble state: x and y are the bitmap's top-left corner in pixels, the speeds are pixels
	 * moved per frame, and type 0..3 picks one of the four images.
	 */
	private class Bubble {
		private float x;
		private float y;
		private float speedX;
		private float speedY;
		private int radius;
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getSpeedY() {
			return speedY;
		}

		public void setSpeedY(float speedY) {
			this.speedY = speedY;
		}

		public float getSpeedX() {
			return speedX;
		}

		public void setSpeedX(float speedX) {
			this.speedX = speedX;
		}

	}

	/**
	 * Each constructor decodes the same four drawables, one per bubble type, so every inflation
	 * path can draw.
	 */
	public BubbleLayout(Context context) {
		super(context);
		this.image0 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao0);
		this.image1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao1);
		this.image2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao2);
		this.image3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao3);
	}

	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.image0 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao0);
		this.image1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao1);
		this.image2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao2);
		this.image3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao3);
	}

	public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.image0 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao0);
		this.image1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao1);
		this.image2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao2);
		this.image3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paopao3);

	}

	public void init() {
		paint = new Paint();
		paint.reset();
		// An alpha of 200 out of 255 draws every bubble slightly transparent.
		paint.setAlpha(200);
	}

	public void logic() {
		// The check allows up to 11 bubbles, since a new one is added whenever 10 or fewer exist.
		if (bubbles != null && bubbles.size() <= 10) {
			Bubble b = new Bubble();

			// The radius is redrawn until it is nonzero, giving 1..29. It only clamps x in onDraw
			// and does not scale the bitmap.
			int r = random.nextInt(30);
			while (r == 0) {
				r = random.nextInt(30);
			}
			// The vertical speed is redrawn until it is at least 1, giving [1, 5) pixels per
			// frame, so every bubble keeps rising.
			float sy = random.nextFloat() * 5;
			while (sy < 1) {
				sy = random.nextFloat() * 5;
			}
			b.setRadius(r);
			b.setSpeedY(sy);
			b.setX((int) (Math.random() * width));
			b.setType(random.nextInt(4));
			b.setY(height);
			// The horizontal drift is a nonzero value in (-0.5, 0.5) that is then doubled; for
			// example, nextFloat 0.75 gives 0.25 and then speedX 0.5.
			float sx = random.nextFloat() - 0.5f;
			while (sx == 0) {
				sx = random.nextFloat() - 0.5f;
			}
			b.setSpeedX(2 * sx);
			bubbles.add(b);

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.isPause = false;
		width = getWidth();
		height = getHeight();
		if (list == null) {
			list = new ArrayList<BubbleLayout.Bubble>(bubbles);
			Log.i("=========", "创建list=====");
		}
		list.clear();
		list.addAll(bubbles);
		for (Bubble b : list) {
			// A bubble whose next step would reach y <= 0 is removed instead of drawn; for
			// example, y 3 with speed 4 gives -1 and is dropped.
			if ((b.getY() - b.getSpeedY()) <= 0) {
				LogUtils.I("bubble.getY()" + b.getY());
				LogUtils.I("onDraw1" + list.size());
				LogUtils.I("onDraw1" + b.getType());
				bubbles.remove(b);
			} else {
				int a = bubbles.indexOf(b);
				// x is clamped to [radius, width - radius]. For example, width 400, radius 20, x
				// 390 and speedX 0.5 give 390.5 >= 380, so x becomes 380.
				if ((b.getX() + b.getSpeedX()) <= b.getRadius()) {
					b.setX(b.getRadius());
				} else if ((b.getX() + b.getSpeedX()) >= width - b.getRadius()) {
					b.setX(width - b.getRadius());
				} else {
					b.setX(b.getX() + b.getSpeedX());
				}
				b.setY(b.getY() - b.getSpeedY());
				bubbles.set(a, b);
				// A type outside 0..3 would be moved but never painted; logic() only produces
				// 0..3.
				if (b.getType() == 0) {
					canvas.drawBitmap(image0, b.getX(), b.getY(), paint);
				}
				if (b.getType() == 1) {
					canvas.drawBitmap(image1, b.getX(), b.getY(), paint);
				}
				if (b.getType() == 2) {
					canvas.drawBitmap(image2, b.getX(), b.getY(), paint);
				}
				if (b.getType() == 3) {
					canvas.drawBitmap(image3, b.getX(), b.getY(), paint);
				}
			}
		}

	}

	public void stopGo() {
		isStop = true;
	}

	public void DestoryList() {
		// Both lists are cleared only after onDraw has created list.
		if (list != null) {
			list.clear();
			bubbles.clear();
		}
	}

}
