/*
 * Shows a family's members in a grid of menber_item cells. Each cell gets the default icon, then
 * the member's head image through the shared ImageLoader when a URL exists, an admin mark for user
 * level "0", and the relation and nickname texts.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.entitys.MemberEntity;

import java.util.List;

/**
 * 加入家庭前预览的成员网格(menber_item), 和FamilyMeberAdapter一样, 只是没有末尾的"+"
 */
public class GroupMenberAdapter extends BaseAdapter {
	private List<MemberEntity> list;
	private Context context;

	public GroupMenberAdapter(List<MemberEntity> list, Context context) {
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
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			// Inflated with no parent. The holder keeps the four views so that recycling skips
			// findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.menber_item, null);
			hodler.icon = (ImageView) convertView.findViewById(R.id.menberitem_icon);
			hodler.admin = (ImageView) convertView.findViewById(R.id.menberitem_admin);
			hodler.tex_relation = (TextView) convertView.findViewById(R.id.menberitem_relation);
			hodler.tex_name = (TextView) convertView.findViewById(R.id.menberitem_name);
			// The add button is hidden once, when the cell is built. Recycled cells all come from
			// here, so it stays hidden.
			convertView.findViewById(R.id.menberitem_add).setVisibility(View.GONE);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MemberEntity menber = list.get(position);
		// The default icon is set first so a recycled cell never keeps the previous member's
		// photo. A member with a null or empty URL keeps the default.
		hodler.icon.setImageResource(R.drawable.thomas_icon);
		String url = menber.getHeadImageUrl();
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, hodler.icon);
		}
		// 管理员("0")显示标记
		hodler.admin.setVisibility("0".equals(menber.getUserLevel()) ? View.VISIBLE : View.GONE);
		hodler.tex_relation.setText(menber.getRelationName());
		hodler.tex_name.setText(menber.getNickName());
		return convertView;
	}

	private class ViewHodler {
		ImageView icon, admin;
		TextView tex_relation, tex_name;
	}
}
