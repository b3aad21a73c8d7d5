/*
 * Lists DeviceEntity items plus one trailing "add new device" row and highlights the device at
 * checkPosition. getCount adds one to the list size, getItem returns null for that extra position,
 * and getView branches on position == list.size() to draw either the add row or a device row whose
 * head image is loaded through ImageLoader. Tapping home_up in the add row calls hideAnimation on
 * the list view passed to setListView; until that setter is called, the tap does nothing.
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
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.rewrite.AnimationListview;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private List<DeviceEntity> list;
	private Context context;
	/**
	 * Index of the highlighted device row, starting at the first row; it is not range-checked, so
	 * a value of list.size() or more highlights no device.
	 */
	private int checkPosition = 0;
	private AnimationListview listView_main;
	
	
	public DeviceAdapter( List<DeviceEntity> list, Context context) {
		super();
		this.context = context;
		this.list = list;
	}
	public void setCheckPosition(int checkPosition){
		this.checkPosition = checkPosition;
	}
	public void setListView(AnimationListview listView_main){
		this.listView_main = listView_main;
	}
	// one extra row at the end for "add new device"
	@Override
	public int getCount() {
		return list == null ? 1 : list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Null for the trailing add row; for example, with two devices, position 2 returns null.
		return list == null || position>=list.size() ?null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.device_item,null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.deviceitem_icon);
			holder.tex_name = (TextView) convertView.findViewById(R.id.deviceitem_name);
			holder.img_check = (ImageView) convertView.findViewById(R.id.deviceitem_check);
			holder.home_up = (ImageView) convertView.findViewById(R.id.home_up);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}		
		
		// Position equal to list.size() is the extra trailing "add new device" row counted by
		// getCount; a null list has only that row.
		if(list == null || position==list.size()){
			// The add row is hidden when it falls at position 2, which happens only when the list
			// holds exactly two devices; with one device it sits at position 1 and is shown.
			if (position!=2) {
				convertView.setVisibility(View.VISIBLE);// 复用的可能是隐藏的添加行
				holder.img_check.setVisibility(View.GONE);
				holder.tex_name.setText(context.getResources().getString(R.string.add_new_device));
				holder.tex_name.setTextColor(context.getResources().getColor(R.color.device_uncheck));
				holder.img_icon.setImageResource(R.drawable.device_add);
				if(list!=null&&list.size()==2){
					LogUtils.I("list==="+list.size());
				}
				// A new listener is attached each time the add row is bound, and it reads
				// listView_main when clicked, so a list view set after binding still applies.
				holder.home_up.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						if(listView_main!=null){
							listView_main.hideAnimation();
						}
					}
				});			
			}else {
				convertView.setVisibility(View.GONE);
			}
			
		}else{
			convertView.setVisibility(View.VISIBLE);// 复用的可能是隐藏的添加行
			holder.tex_name.setVisibility(View.VISIBLE);
			String url = list.get(position).getHeadImage();
			// For a null or empty URL, any pending load on this recycled ImageView is cancelled
			// first so that an earlier device's image cannot arrive later and replace the
			// placeholder.
			if(url!=null&&!url.equals("")){
				ImageLoader.getInstance().displayImage(url, holder.img_icon);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.img_icon);
				holder.img_icon.setImageResource(R.drawable.head_icon_bg);
			}
			// Both branches reset the check mark and text color because the holder may come from a
			// previously highlighted row.
			if(checkPosition==position){
				holder.img_check.setVisibility(View.VISIBLE);
				holder.tex_name.setTextColor(context.getResources().getColor(R.color.device_check));
			}else{
				holder.img_check.setVisibility(View.GONE);
				holder.tex_name.setTextColor(context.getResources().getColor(R.color.device_uncheck));
			}		
			
			holder.tex_name.setText(list.get(position).getNickName());
		}
	
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView img_icon;
		private ImageView img_check;
		private TextView tex_name;
		private ImageView home_up;
		
	}	
}
