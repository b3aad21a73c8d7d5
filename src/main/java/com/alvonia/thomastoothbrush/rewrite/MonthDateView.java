/*
 * Lays out the selected month as a 7-column, 6-row grid with Sunday first and paints each day. A
 * day in the achievement map gets its icon; otherwise a day in the brushed list gets a filled
 * circle. The selected day gets a grey ring, and today gets red bold text. The year, the 0-based
 * month and the day are shared by drawing, touch hit-testing and month navigation. Moving months
 * clears both marker collections, so callers must set them again after onLeftClick or
 * onRightClick. A tap selects that day and calls DateClick.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alvonia.thomastoothbrush.constant.Variables;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 月历: 画出所选月份的日期网格(周日在第一列).
 * 刷过牙的日子画蓝色圆, 获得成就的日子画该成就的日历图标(Variables.calendar_get), 今天用红字, 选中的日子画灰圈.
 * 点击某一天时记下该天(getmSelDay)并回调DateClick.
 */
public class MonthDateView extends View {

	private static final int ROWS = 6;
	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_TODAY = 0xFFE53935;
	private static final int COLOR_BRUSHED = 0xFF1E88E5;
	private static final int COLOR_SELECT = 0xFF999999;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float textSize;
	/** 月份从0开始, 与Calendar一致 */
	private int mSelYear, mSelMonth, mSelDay;
	private List<Integer> daysHasThingList;
	/** 日 -> 刷牙次数(成就的门槛) */
	private HashMap<Integer, Integer> achievement;
	private DateClick dateClick;
	private float downX, downY;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = sp(14);
		Calendar c = Calendar.getInstance();
		mSelYear = c.get(Calendar.YEAR);
		mSelMonth = c.get(Calendar.MONTH);
		mSelDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/** 日期点击回调 */
	public interface DateClick {
		void onClickOnDate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** 字号(sp), 平板上放大 */
	public void setData(int size) {
		textSize = sp(size);
		requestLayout();
		invalidate();
	}

	/** 刷过牙的日子, null表示没有 */
	public void setDaysHasThingList(List<Integer> list) {
		daysHasThingList = list;
	}

	/** 获得成就的日子, null表示没有 */
	public void setAchievement(HashMap<Integer, Integer> map) {
		achievement = map;
	}

	public void invaLidate() {
		invalidate();
	}

	/** month从0开始 */
	public void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		invalidate();
	}

	/** 上一个月, 返回{年, 月(从1开始)} */
	public int[] onLeftClick() {
		return moveMonth(-1);
	}

	/** 下一个月, 返回{年, 月(从1开始)} */
	public int[] onRightClick() {
		return moveMonth(1);
	}

	private int[] moveMonth(int step) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day set next count.
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		c.add(Calendar.MONTH, step);
		mSelYear = c.get(Calendar.YEAR);
		mSelMonth = c.get(Calendar.MONTH);
		// Keeps the day within the new month, e.g. day 31 moving into a 30-day month becomes 30.
		mSelDay = Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// 旧月份的标记不属于新月份
		daysHasThingList = null;
		achievement = null;
		invalidate();
		// The returned month is 1-based while the field stays 0-based.
		return new int[]{mSelYear, mSelMonth + 1};
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Six rows of 2.6 text heights each; at textSize 42px the wanted height is 6*42*2.6 =
		// 655px, then limited by the parent's spec.
		int height = (int) (ROWS * textSize * 2.6f);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	/** 1号是星期几(周日为0) */
	private int firstOffset() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the number of empty leading cells;
		// e.g. a month starting on Wednesday (4) gets offset 3.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / (float) ROWS;
		// 0.42 of the smaller cell side leaves a small gap between neighbouring circles.
		float radius = Math.min(cellW, cellH) * 0.42f;
		int offset = firstOffset();
		int days = daysInMonth();
		Calendar now = Calendar.getInstance();
		boolean thisMonth = now.get(Calendar.YEAR) == mSelYear && now.get(Calendar.MONTH) == mSelMonth;
		int today = now.get(Calendar.DAY_OF_MONTH);

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int day = 1; day <= days; day++) {
			// The cell index runs across rows: with offset 3, day 5 is cell 7, which lands at
			// column 0 of row 1.
			int cell = offset + day - 1;
			float cx = (cell % 7) * cellW + cellW / 2;
			float cy = (cell / 7) * cellH + cellH / 2;
			boolean marked = false;
			// An achievement takes precedence over the brushed circle; the map value picks the
			// icon through Variables.checkInde.
			if (achievement != null && achievement.containsKey(day)) {
				Drawable d = getResources().getDrawable(Variables.calendar_get[Variables.checkInde(achievement.get(day))]);
				d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
				d.draw(canvas);
				marked = true;
			} else if (daysHasThingList != null && daysHasThingList.contains(day)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(COLOR_BRUSHED);
				canvas.drawCircle(cx, cy, radius, paint);
				marked = true;
			}
			if (day == mSelDay) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(textSize / 8);
				paint.setColor(COLOR_SELECT);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			boolean isToday = thisMonth && day == today;
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Text on any marker is white so it stays readable; otherwise today is red and other
			// days are dark grey.
			paint.setColor(marked ? 0xFFFFFFFF : (isToday ? COLOR_TODAY : COLOR_TEXT));
			// Moving the baseline by half of ascent plus descent centers the digits vertically on
			// cy.
			canvas.drawText(String.valueOf(day), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on down is what lets this view receive the matching up event.
			return true;
		case MotionEvent.ACTION_UP:
			// Movement under textSize pixels on both axes counts as a tap; larger moves select
			// nothing.
			float slop = textSize;
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
				int col = (int) (event.getX() / (getWidth() / 7f));
				int row = (int) (event.getY() / (getHeight() / (float) ROWS));
				// Inverts the cell mapping from onDraw: row 1, column 0 with offset 3 gives 7 - 3
				// + 1 = 5.
				int day = row * 7 + col - firstOffset() + 1;
				// Blank leading cells give a day below 1 and trailing cells exceed the month's
				// length, so neither selects anything.
				if (col < 7 && day >= 1 && day <= daysInMonth()) {
					mSelDay = day;
					invalidate();
					if (dateClick != null) {
						dateClick.onClickOnDate();
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
