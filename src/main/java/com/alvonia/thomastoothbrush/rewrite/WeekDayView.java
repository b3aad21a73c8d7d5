/*
 * Draws seven localized weekday labels, Sunday first, each centered in one seventh of the width,
 * which matches the column math of the month grid. The height is 2.2 times the text size, and
 * setData changes the size and asks for a new measure.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alvonia.thomastoothbrush.R;

/**
 * 月历上方的星期表头, 从周日开始, 与MonthDateView的列对齐
 */
public class WeekDayView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float textSize;
	private String[] weeks;

	public WeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = sp(14);
		weeks = new String[]{context.getString(R.string.sun), context.getString(R.string.one),
				context.getString(R.string.two), context.getString(R.string.three),
				context.getString(R.string.four), context.getString(R.string.five),
				context.getString(R.string.six)};
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 字号(sp), 平板上放大 */
	public void setData(int size) {
		textSize = sp(size);
		// requestLayout is needed because the measured height depends on textSize; invalidate
		// alone would keep the old height.
		requestLayout();
		invalidate();
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// E.g. textSize 42px wants 92px, then limited by the parent's spec.
		setMeasuredDimension(width, resolveSize((int) (textSize * 2.2f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		float cellW = getWidth() / 7f;
		// Ascent is negative and larger than descent, so subtracting half their sum moves the
		// baseline down and centers the text on the middle line.
		float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weeks[i], i * cellW + cellW / 2, y, paint);
		}
	}
}
