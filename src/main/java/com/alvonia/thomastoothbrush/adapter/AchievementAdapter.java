/*
 * Feeds the achievement grid. Each cell reuses its inflated view through a ViewHolder tag, takes
 * its icon from the Variables earned or unearned array at the cell's position, and fades the icon
 * when the achievement is unearned.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.entitys.AchievementEntity;

import java.util.List;

/**
 * 成就格子: 按位置取成就图标, 已获得(receive==1)的正常显示, 未获得的变淡
 */
public class AchievementAdapter extends BaseAdapter {
	private List<AchievementEntity> list;
	private Context context;

	public AchievementAdapter(List<AchievementEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the XML layout params apply; the
			// two views are then cached in the tag for recycling.
			convertView = LayoutInflater.from(context).inflate(R.layout.achievement_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.achievement_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.achievement_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AchievementEntity entity = list.get(position);
		// Icons are looked up by position, so both arrays need at least as many entries as the
		// list. Any receive value other than 1 counts as unearned.
		if (entity.getReceive() == 1) {
			holder.img.setImageResource(Variables.achimg_get[position]);
			// Alpha is set in both branches because a recycled cell may still carry 0.35 from an
			// unearned item.
			holder.img.setAlpha(1f);
		} else {
			holder.img.setImageResource(Variables.achimg_unget[position]);
			holder.img.setAlpha(0.35f);
		}
		holder.name.setText(entity.getName());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView name;
	}
}
