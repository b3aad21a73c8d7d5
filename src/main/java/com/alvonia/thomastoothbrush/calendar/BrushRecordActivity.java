/*
 * Shows the brushing sessions of the current toothbrush on one day, starting with today. loadDay
 * writes the date into the title and sends a request with the toothId saved in sp_device and that
 * date. threadRun passes both to AnalyticalProcessing.ToothRecordDay, and responseSuccessWork
 * turns the returned records into time and duration rows. Tapping the date opens a picker limited
 * to today or earlier, and its choice runs loadDay again.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datepick.DatePickDialog;
import com.alvonia.thomastoothbrush.entitys.ToothRecordDayEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刷牙记录: 当前牙刷(sp_device toothId)某一天(默认今天)的每次刷牙时间和时长, 点日期可换一天
 */
public class BrushRecordActivity extends BaseWorkActivity implements View.OnClickListener {

	private LinearLayout line_back;
	private TextView tex_date;
	private ListView listView;
	/**
	 * Backs the SimpleAdapter; each map holds the keys "time" and "length", which feed text1 and
	 * text2 of the row.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/** 月份从1开始 */
	private int year, month, day;

	@Override
	public Map<String, Object> threadRun(int index, Object[] params) throws Exception {
		// Stays null for any other request index.
		Map<String, Object> map = null;
		if (index == RequestNumber.TM_TOOTH_RECORD_DAY_CODE) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("toothId", (String) params[0]);
			maps.put("date", (String) params[1]);// yyyy-M-d
			map = AnalyticalProcessing.ToothRecordDay(maps, CommendRequest.API_URL, CommendRequest.TM_TOOTH_RECORD_DAY_CODE);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void responseSuccessWork(Object result, int index, Object[] params) {
		super.responseSuccessWork(result, index, params);
		if (index == RequestNumber.TM_TOOTH_RECORD_DAY_CODE) {
			// Rows from the previously shown day are cleared first; a null list leaves the list
			// empty, so the empty view appears.
			data.clear();
			List<ToothRecordDayEntity> list = (List<ToothRecordDayEntity>) result;
			if (list != null) {
				for (ToothRecordDayEntity entity : list) {
					Map<String, String> item = new HashMap<String, String>();
					// "yyyy-MM-dd HH:mm:ss" 只显示时间部分
					String date = entity.getDate();
					// Keeps only the text after the first space, so "yyyy-MM-dd 07:30:12" shows
					// "07:30:12"; a value with no space is shown whole.
					item.put("time", date.contains(" ") ? date.substring(date.indexOf(' ') + 1) : date);
					int length = entity.getLength();
					// Seconds are shown only when they are not zero. Example: length 150 gives 2
					// minutes 30 seconds, while 120 gives just 2 minutes.
					if (length % 60 != 0) {
						item.put("length", length / 60 + getString(R.string.minute) + length % 60 + getString(R.string.second));
					} else {
						item.put("length", length / 60 + getString(R.string.minute));
					}
					data.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_brush_record, null);
	}

	@Override
	protected void initBaseView() {
		line_back = (LinearLayout) findViewById(R.id.brush_record_back);
		tex_date = (TextView) findViewById(R.id.brush_record_date);
		listView = (ListView) findViewById(R.id.brush_record_list);
		// Shown by the ListView whenever data is empty.
		listView.setEmptyView(findViewById(R.id.brush_record_empty));
		adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[]{"time", "length"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, so one is added to keep month 1-based.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Runs after the adapter is attached, so rows from the first response have a list to fill.
		loadDay();
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		tex_date.setOnClickListener(this);
	}

	/** 显示日期并请求这一天的记录 */
	private void loadDay() {
		// The numbers are not zero-padded, for example 2016-5-3; DatePickDialog parses this same
		// form.
		String date = year + "-" + month + "-" + day;
		tex_date.setText(date);
		// An empty string is sent when no toothId is saved.
		sendRequest(RequestNumber.TM_TOOTH_RECORD_DAY_CODE, sp_device.getString("toothId", ""), date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brush_record_back:
			Destroy();
			break;
		case R.id.brush_record_date:
			DatePickDialog dialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {
				@Override
				public void getDate(int yyyy, int mm, int dd) {
					year = yyyy;
					// The dialog reports a 0-based month, so one is added back.
					month = mm + 1;
					day = dd;
					loadDay();
				}
			}, year + "-" + month + "-" + day, getString(R.string.ensure), getString(R.string.cancel));
			dialog.show();
			// 不能选今天以后
			dialog.setMaxDate(Calendar.getInstance().getTimeInMillis());
			break;
		}
	}
}
