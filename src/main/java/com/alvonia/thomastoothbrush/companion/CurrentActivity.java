/*
 * Shows the members of one device-sharing group in a grid, and lets a user whose level is "0" add
 * a member as a family number of the device. initBaseView reads the device ID, group ID, creation
 * time, level and group type from the launching intent's extras. onResume then requests the member
 * list, and responseSuccessWork copies the result into current_list, which is the same list object
 * the CurrentAdapter reads. Tapping a row's add area opens a confirm dialog that sends the add
 * request and stores the row index in mposition; the success handler uses that index to mark the
 * member as added.
 */
package com.alvonia.thomastoothbrush.companion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.entitys.CurrentEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 当前组成员
 */
public class CurrentActivity extends BaseWorkActivity implements View.OnClickListener {
	private LinearLayout watch_phone_back_ll; 	// 返回
	private GridView grid_view;					// 网格控件
	/**
	 * Shared by reference with the adapter, so it must be refilled in place rather than replaced.
	 */
	private List<CurrentEntity> current_list = new ArrayList<CurrentEntity>();
	private CurrentAdapter currentAdapter;
	private String deviceid;					// 设备ID
	private String groupid;						// 组ID
	private TextView tex_time;					// 创建时间
	private TextView tex_name;					// 组名称
	private String time;						// 创建时间
	/**
	 * Row index of the last add-family request; responseSuccessWork marks this row once the add
	 * succeeds.
	 */
	private int mposition;						// 点击添加的位置
	private String level;						// 用户身份

	@Override
	protected void initBaseView() {
		watch_phone_back_ll = (LinearLayout) findViewById(R.id.watch_phone_back_ll);
		grid_view = (GridView)findViewById(R.id.grid_view);
		tex_time = (TextView)findViewById(R.id.current_time);
		tex_name = (TextView)findViewById(R.id.group_name);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			deviceid = bundle.getString("dev_id");
			groupid = bundle.getString("group_id");
			time = bundle.getString("time");
			level = bundle.getString("level");
			String type = bundle.getString("type");
			// Type "1" labels the group as the current one; any other value labels it as a history
			// group.
			if (type.equals("1")) {
				tex_name.setText(getString(R.string.now_group));
			}else {
				tex_name.setText(getString(R.string.history_group));
			}
		}

		// After the formatted date, appends the characters from index 11 up to three before the
		// end; for a 19-character value that is substring(11, 16), which is five characters.
		// Values of 11 characters or fewer leave the time label unset.
		if (time.length() > 11) {
			tex_time.setText(DateTimeUtils.PhoneRecordDate(this, time) +"  "+time.substring(11,time.length()-3));
		}
		currentAdapter = new CurrentAdapter(CurrentActivity.this, current_list);
		grid_view.setAdapter(currentAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the member list is reloaded each time the screen returns to the
		// front; if either ID was missing from the extras, no request is sent.
		if (deviceid != null && groupid != null) {
			sendRequest(RequestNumber.TM_GROUP_MANER_INDEX, new Object[]{deviceid,groupid});
		}
	}
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_current, null);
	}

	@Override
	protected void clickListener() {
		watch_phone_back_ll.setOnClickListener(this);
	}

	@Override
	public Map<String, Object> threadRun(int requestCode, Object[] param) throws Exception {
		Map<String,Object> data = null;

		if (requestCode == RequestNumber.TM_GROUP_MANER_INDEX) {
			Map<String,String> value = new HashMap<String,String>();
			value.put("deviceID", (String) param[0]);
			value.put("groupID", (String) param[1]);
			data = AnalyticalProcessing.GroupMember(value, CommendRequest.API_URL,
					CommendRequest.TM_GROUP_MANER_CODE);
		}else if (requestCode == RequestNumber.TM_ADDFAMILY_INDEX ) {
			Map<String,String> value = new HashMap<String,String>();
			value.put("deviceID", (String) param[0]);
			value.put("number", (String) param[1]);
			value.put("icon", (String) param[2]);
			value.put("name", (String) param[3]);
			value.put("isSos", (String) param[4]);
			value.put("source", (String) param[5]);
			value.put("pDeviceID", (String) param[6]);
			data = AnalyticalProcessing.FamNumber(value, CommendRequest.API_URL,
					CommendRequest.TM_ADDFAMILY_CODE);
		}
		return data;
	}
	@Override
	public void responseSuccessWork(Object response, int requestCode, Object[] param) {
		super.responseSuccessWork(response, requestCode, param);
		if (requestCode == RequestNumber.TM_GROUP_MANER_INDEX) {
			// Clears and refills the list instead of assigning a new one, because the adapter
			// holds this same list; null or empty data leaves the grid empty.
			current_list.clear();
			List<CurrentEntity> data = (List<CurrentEntity>) response;
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					current_list.add(data.get(i));
				}
			}
			currentAdapter.notifyDataSetChanged();
		}else if (requestCode == RequestNumber.TM_ADDFAMILY_INDEX) {
			// Setting the flag to 1 makes getView hide this row's add area on the next redraw.
			current_list.get(mposition).setIsFamilyNumber(1);
			currentAdapter.notifyDataSetChanged();
		}
	}
	public class CurrentAdapter extends BaseAdapter{

		private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.build();
		private List<CurrentEntity> gridList;
		private Context context;
		public CurrentAdapter(Context context, List<CurrentEntity> list) {
			this.context = context;
			this.gridList = list;
		}
		@Override
		public int getCount() {
			return gridList.size();
		}
		@Override
		public Object getItem(int position) {
			return gridList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a row view is inflated only when no recycled one is
			// passed in, and its child views are looked up once and kept in the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.current, parent,false);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone =(TextView) convertView.findViewById(R.id.phone);
				holder.line_add =(LinearLayout) convertView.findViewById(R.id.current_add_line);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = gridList.get(position).getHeadImage();
			if (url != null && !url.equals("")) {
				LogUtils.I("URL="+url);
				ImageLoader.getInstance().displayImage(url,holder.head, option);
			}
			holder.name.setText(gridList.get(position).getNickName());
			holder.phone.setText(gridList.get(position).getMobile());
			int isfamily = gridList.get(position).getIsFamilyNumber();
			// Both branches set visibility because row views are recycled and would otherwise keep
			// the previous row's state; the add area shows only when level is "0" and the member
			// is not yet flagged 1.
			if (level.equals("0")&&isfamily != 1) {
				holder.line_add.setVisibility(View.VISIBLE);
			}else {
				holder.line_add.setVisibility(View.GONE);
			}
			// 第一个成员不显示号码
			if (position == 0) {
				holder.phone.setVisibility(View.GONE);
			}else {
				holder.phone.setVisibility(View.VISIBLE);
			}
			holder.line_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShowDialog(getActivity(), getString(R.string.promt),
							getString(R.string.addto_family_number),
							getString(R.string.confirm), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The order is device ID, member mobile, icon, name, isSos,
									// source and the member's device ID, matching the positions
									// threadRun reads.
									sendRequest(RequestNumber.TM_ADDFAMILY_INDEX, new Object[]{
											deviceid,
											gridList.get(position).getMobile(),
											"22",
											gridList.get(position).getNickName(),
											"1",
											"1",
											gridList.get(position).getDeviceId()}
									);
									mposition = position;
								}
							}, getString(R.string.cancel));
				}
			});
			return convertView;
		}
		private class ViewHolder{
			ImageView head;
			TextView name;
			TextView phone;
			LinearLayout line_add;

		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.watch_phone_back_ll:
				Destroy();
				break;
		}
	}
}
