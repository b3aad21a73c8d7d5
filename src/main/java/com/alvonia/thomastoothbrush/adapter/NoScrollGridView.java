/*
 * Adds no behaviour of its own. The three constructors pass straight to GridViewForRole, so the
 * view can be built in code or inflated from XML, with or without a style.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.alvonia.thomastoothbrush.rewrite.GridViewForRole;

/**
 * 不滚动的GridView for the picture grid in FamilyAdapter.
 * Same behaviour as rewrite.GridViewForRole.
 */
public class NoScrollGridView extends GridViewForRole {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
