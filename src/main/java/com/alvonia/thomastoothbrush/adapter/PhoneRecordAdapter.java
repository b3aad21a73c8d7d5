/*
 * Binds the call record list. Each row shows the call direction as an icon and a label, the
 * contact name, the number, and the talk time split into a date part and a clock part. A null list
 * shows no rows. Rows reuse a holder kept in the view tag, and every text and image except the
 * clock text is set on each bind.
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
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.entitys.PhoneRecordEntity;

import java.util.List;

public class PhoneRecordAdapter extends BaseAdapter
{

	private Context context;
	private List<PhoneRecordEntity> list;

	public PhoneRecordAdapter(Context context, List<PhoneRecordEntity> list)
	{
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.phone_record_item, null);
			holder.img_type = (ImageView) convertView.findViewById(R.id.pritem_type_img);
			holder.tex_type = (TextView) convertView.findViewById(R.id.pritem_type_tex);
			holder.tex_name = (TextView) convertView.findViewById(R.id.pritem_name_tex);
			holder.tex_number = (TextView) convertView.findViewById(R.id.pritem_number_tex);
			holder.tex_date = (TextView) convertView.findViewById(R.id.pritem_date_tex);
			holder.tex_time = (TextView) convertView.findViewById(R.id.pritem_time_tex);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		int type = list.get(position).getType();
		// Type 0 is drawn as dial out; any other value is drawn as call in.
		if (type == 0)
		{
			holder.img_type.setImageResource(R.drawable.dial_out);
			holder.tex_type.setText(R.string.dial_out);
		}
		else
		{
			holder.img_type.setImageResource(R.drawable.call_in);
			holder.tex_type.setText(R.string.call_in);
		}

		String name = list.get(position).getNumberName();
		// A null or empty name falls back to the not_set string.
		if (name != null && !name.equals(""))
		{
			holder.tex_name.setText(name);
		}
		else
		{
			holder.tex_name.setText(context.getString(R.string.not_set));
		}

		holder.tex_number.setText(list.get(position).getNumber());

		String time = list.get(position).getTalkTime();
		// The date view gets a value made from the whole time string. The clock part below takes
		// characters 11 up to three before the end, for example characters 11 to 15 of a
		// 19-character string.
		holder.tex_date.setText(DateTimeUtils.PhoneRecordDate(context, time));
		if (time.length() > 11)
		{
			holder.tex_time.setText(time.substring(11, time.length() - 3));
		}

		return convertView;
	}

	private class ViewHolder
	{
		ImageView img_type;
		TextView tex_type;
		TextView tex_name;
		TextView tex_number;
		TextView tex_date;
		TextView tex_time;
	}

}
