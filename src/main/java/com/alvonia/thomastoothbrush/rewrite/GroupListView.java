/*
 * ListView that flattens groups into one row list. setGroups rebuilds rows as one title entry per
 * group, followed by one entry per item. The inner adapter draws each row from those entries, and
 * the click wrapper turns a list position back into a (group, position) pair. Subclasses fill the
 * list through setGroups.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表: 每组一个标题行, 下面是该组的各项. 点击回报(组, 组内位置), 点标题时位置为-1.
 */
public class GroupListView extends ListView {

	/** 每行 {组, 组内位置}, 标题行位置为-1 */
	private final List<int[]> rows = new ArrayList<int[]>();
	/**
	 * Replaced as a whole by setGroups, without copying.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<List<String>> items = new ArrayList<List<String>>();
	private final GroupAdapter adapter = new GroupAdapter();

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The single adapter reads rows, titles and items on each call, so setGroups only needs to
		// notify it.
		setAdapter(adapter);
	}

	/** 设置各组的标题和各项文字 */
	protected void setGroups(List<String> titles, List<List<String>> items) {
		// items must hold one list per title, since items.get(g) is read for each group.
		this.titles = titles;
		this.items = items;
		rows.clear();
		// Example: titles [A, B] and items [[x, y], [z]] give rows (0,-1), (0,0), (0,1), (1,-1),
		// (1,0).
		for (int g = 0; g < titles.size(); g++) {
			rows.add(new int[] { g, -1 });
			for (int p = 0; p < items.get(g).size(); p++) {
				rows.add(new int[] { g, p });
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * This overloads ListView's method with this class's own listener type. Its wrapper turns the
	 * list position into a group and position.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int[] row = rows.get(position);
				listener.onItemClick(GroupListView.this, view, row[0], row[1]);
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(GroupListView parent, View view, int group, int position);
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types, so a recycled title view is never reused for an item row or the other
		 * way round.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position)[1] < 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] row = rows.get(position);
			boolean title = row[1] < 0;
			// Styling is applied only to new views. This is safe because recycled views always
			// come from the same view type.
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(getContext());
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, title ? 4 : 12,
						getResources().getDisplayMetrics());
				// Title rows use 4 dp, with 16 dp on the left. Item rows use 12 dp on every side.
				text.setPadding(pad * (title ? 4 : 1), pad, pad, pad);
				text.setTextColor(title ? 0xFF666666 : 0xFF333333);
				text.setTextSize(title ? 14 : 16);
				text.setBackgroundColor(title ? 0xFFEEEEEE : Color.WHITE);
			}
			text.setText(title ? titles.get(row[0]) : items.get(row[0]).get(row[1]));
			return text;
		}
	}
}
