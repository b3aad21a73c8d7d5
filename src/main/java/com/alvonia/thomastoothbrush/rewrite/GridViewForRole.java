/*
 * A GridView that never scrolls by itself, for use inside a scroll container. onMeasure replaces
 * the height limit with a very large AT_MOST spec, so the grid sizes itself to the full height of
 * all its rows.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: measures all its rows, so it can sit inside a ScrollView.
 */
public class GridViewForRole extends GridView {

	public GridViewForRole(Context context) {
		super(context);
	}

	public GridViewForRole(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForRole(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		// This gives the largest size that still fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
