/*
 * Binds a list of CheckToothEntity items to a list view, showing each item's name and marking the
 * item whose tooth id equals the value given to setToothid. getView inflates check_tooth_item only
 * when no recycled view is passed in, keeps its image and text views in a holder stored as the
 * view's tag, and restyles the row on every call.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.entitys.CheckToothEntity;

import java.util.List;

public class CheckToothAdapter extends BaseAdapter{
	private List<CheckToothEntity> list;
	private Context context;
	/**
	 * The selected id compared against each entity's getToothid; while null, no row is marked.
	 */
	private String toothid;
	
	public CheckToothAdapter( List<CheckToothEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only stores the id and does not redraw; visible rows show the new selection only when
	 * getView runs for them again.
	 */
	public void setToothid(String toothid){
		this.toothid = toothid;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView==null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.check_tooth_item, null);
			hodler.img = (ImageView) convertView.findViewById(R.id.check_tooth_img);
			hodler.tex = (TextView) convertView.findViewById(R.id.check_tooth_tex);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		
		
		Log.i("Thomas","传过来"+toothid+">>"+list.get(position).getToothid());
		// Both branches set visibility and color because a recycled view may still carry the
		// marked styling of another row; checking toothid for null first means an unset selection
		// matches nothing.
		if (toothid!=null&&toothid.equals(list.get(position).getToothid())) {//两个值相同
			hodler.img.setVisibility(View.VISIBLE);
			hodler.tex.setTextColor(context.getResources().getColor(R.color.device_check));
		}else {
			hodler.tex.setTextColor(context.getResources().getColor(R.color.three));
			hodler.img.setVisibility(View.INVISIBLE);
		}
		
		hodler.tex.setText(list.get(position).getName());
		
		return convertView;
	}
	private class ViewHodler{
		private ImageView img;
		private TextView tex;
	}
}
