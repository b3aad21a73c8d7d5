/*
 * Lists entries by their join time, splitting each time string into a date line made by
 * DateTimeUtils.PhoneRecordDate and a clock line cut from the string itself. Rows reuse an Item
 * holder kept in the view tag, and a fresh inflater is fetched on each call.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.entitys.PartnerAllGroup;

import java.util.List;

public class PartnerAdapter extends BaseAdapter

{

	private Context context;
	private List<PartnerAllGroup> list;

	public PartnerAdapter(Context context, List<PartnerAllGroup> list)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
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
		LayoutInflater inflater = LayoutInflater.from(context);
		final Item item;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.partner, null);
			item = new Item();
			item.time = (TextView) convertView.findViewById(R.id.partner_time);
			item.date = (TextView) convertView.findViewById(R.id.partner_date);
			convertView.setTag(item);
		}
		else
			item = (Item) convertView.getTag();

		String time = list.get(position).getJoinTime();

		// A null string, or one of 11 characters or fewer, leaves both views unchanged. Otherwise
		// the clock text runs from character 11 to three characters before the end, so a
		// 19-character value gives characters 11 to 15.
		if (time != null && time.length() > 11)
		{
			item.date.setText(DateTimeUtils.PhoneRecordDate(context, time));
			item.time.setText(time.substring(11, time.length() - 3));
		}

		return convertView;
	}

	class Item
	{
		private TextView date, time;
	}

}
