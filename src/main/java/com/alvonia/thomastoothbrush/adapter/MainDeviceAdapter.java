/*
 * Binds the device list. Each row shows a device's head image and nickname, one checked row gets a
 * highlight and a check image, and rows can show a delete button. The host sets state through
 * setCheckPosition, setTag and setCallBack. getView only reads those fields, so the list has to be
 * refreshed before a change shows. Pressing delete hands the row's tooth id to the DeleteBack
 * callback. Rows are recycled through a holder stored in the view tag, so every bind resets
 * visibility, colours and the image.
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
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.rewrite.AnimationListview;

import java.util.List;

public class MainDeviceAdapter extends BaseAdapter
{

	private Context context;
	private List<DeviceEntity> list;
	/**
	 * Starts at 0, so the first row shows as checked until setCheckPosition changes it.
	 */
	private int checkPosition = 0;

	/**
	 * 0 hides the delete button on every row; any other value shows it.
	 */
	private int showTag;
	private AnimationListview listView_main;
	
	public MainDeviceAdapter(List<DeviceEntity> list, Context context)
	{

		this.context = context;
		this.list = list;
	}

	public void setCheckPosition(int checkPosition)
	{

		this.checkPosition = checkPosition;
	}

	public void setTag(int tag)
	{

		this.showTag = tag;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.device_item, null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.deviceitem_icon);
			holder.tex_name = (TextView) convertView.findViewById(R.id.deviceitem_name);
			holder.img_check = (ImageView) convertView.findViewById(R.id.deviceitem_check);
			holder.deviceitem_delete = (ImageView) convertView.findViewById(R.id.deviceitem_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 删除按钮
		if (showTag == 0)
			holder.deviceitem_delete.setVisibility(View.GONE);
		else
			holder.deviceitem_delete.setVisibility(View.VISIBLE);

		// The listener is replaced on each bind so a recycled row reports the id at its current
		// position. If no callback is set, pressing the button does nothing.
		holder.deviceitem_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mDeleteBack!=null){
					mDeleteBack.delete(list.get(position).getToothId());
				}
			}
		});

		holder.tex_name.setVisibility(View.VISIBLE);

		// With a null or empty URL the icon goes back to the layout's default picture.
		String url = list.get(position).getHeadImage();
		if (url != null && !url.equals(""))
		{
			ImageLoader.getInstance().displayImage(url, holder.img_icon);
		}
		else
		{
			// Cancels any load still pending for this view from an earlier bind, so that load
			// cannot replace the default picture later.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_icon);
			holder.img_icon.setImageResource(R.drawable.head_icon_bg);
		}

		// Both branches set the text and background colours, so a recycled row does not keep the
		// highlight; img_check shows on the checked row only.
		if (checkPosition == position)
		{
			holder.tex_name.setTextColor(context.getResources().getColor(R.color.add_baby_tx));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.add_baby_sele));
			holder.img_check.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.img_check.setVisibility(View.GONE);
			holder.tex_name.setTextColor(context.getResources().getColor(R.color.device_uncheck));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.tex_name.setText(list.get(position).getNickName());

		return convertView;
	}

	private class ViewHolder
	{
		private ImageView img_icon, img_check, deviceitem_delete;
		private TextView tex_name;
	}
	
	/**
	 * Receives delete presses. It may be null, and the click handler checks for that.
	 */
	private DeleteBack mDeleteBack;
	public interface DeleteBack{
		void delete(String deleteId);
	}
	public void setCallBack(DeleteBack callBack) {
		this.mDeleteBack = callBack;
	}
}
