package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the game screens. They recycle bitmaps that may still be shown, so a
 * recycled bitmap is skipped instead of crashing the draw ("Canvas: trying to use a recycled
 * bitmap").
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& ((BitmapDrawable) d).getBitmap().isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}
}
