/*
 * Vertical layout of a text view and a toggle, both created in code. setDesc shows the full text,
 * then after layout collapses it to five lines if it is longer. The toggle then switches between
 * collapsed and expanded on each click.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

/**
 * 超过MAX_LINES行的文字先收起, 下面的"全文/收起"切换展开
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 5;

	private TextView desc;
	private TextView toggle;
	/**
	 * Meaningful only while the toggle is visible. It is set to true when the text first
	 * collapses.
	 */
	private boolean collapsed;

	public CollapsibleTextView(Context context) {
		super(context);
		init();
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		desc = new TextView(getContext());
		desc.setTextColor(Color.rgb(57, 57, 57));
		desc.setTextSize(15);
		toggle = new TextView(getContext());
		toggle.setTextColor(Color.rgb(44, 195, 255));
		toggle.setTextSize(15);
		toggle.setVisibility(GONE);
		toggle.setOnClickListener(this);
		addView(desc);
		addView(toggle);
	}

	/** 设置文字; 排版后行数超出时收起并显示"全文" */
	public void setDesc(CharSequence text, TextView.BufferType type) {
		// The line limit is lifted before the new text is set, so the line count taken later is
		// for the full text and not left over from a collapsed state.
		desc.setMaxLines(Integer.MAX_VALUE);
		desc.setText(text, type);
		toggle.setVisibility(GONE);
		// Posted because getLineCount() is only reliable after layout. Text of five lines or fewer
		// keeps the toggle hidden.
		desc.post(new Runnable() {
			@Override
			public void run() {
				if (desc.getLineCount() > MAX_LINES) {
					collapsed = true;
					desc.setMaxLines(MAX_LINES);
					toggle.setText(R.string.collapsible_more);
					toggle.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each click flips the state. The line limit and the toggle label follow it.
		collapsed = !collapsed;
		desc.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
		toggle.setText(collapsed ? R.string.collapsible_more : R.string.collapsible_less);
	}
}
