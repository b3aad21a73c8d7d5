/*
 * Lists family groups as plain TextViews built in code, one group name per row. A recycled row is
 * reused instead of building a new one.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.entitys.Family_magaeEntity;

import java.util.List;

/**
 * 切换家庭的弹出列表(group_item), 每行显示一个家庭的名字
 */
public class FamilyGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Family_magaeEntity> list;

	public FamilyGroupAdapter(Context context, List<Family_magaeEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this adapter makes is a TextView.
		TextView name = (TextView) convertView;
		if (name == null) {
			name = new TextView(context);
			// This is 14 dp in pixels, e.g. 42 px at density 3.0. Padding, size and color are
			// applied only when the row is first built.
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			name.setPadding(pad, pad, pad, pad);
			name.setTextSize(16);
			name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		name.setText(list.get(position).getGroupName());
		return name;
	}
}
