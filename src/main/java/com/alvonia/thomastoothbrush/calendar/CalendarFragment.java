/*
 * Shows the selected toothbrush's brushing calendar for one month and runs a Bluetooth flow that
 * copies a day count from the brush to the server. The month is loaded by a
 * TM_TOOTH_RECORD_MONTH_CODE request whenever the brush, picked date or swiped month changes; its
 * response fills the grid's marked days and achievement counts. The "brush_add" flow goes buleData
 * → scan → connect → uiAvailableServices → readData → upload request → month refresh →
 * upDateSuccessOrCancle → write → closeBle. The fields isConnect, isSucessUpdate, mDeviceAddress,
 * the dialog and the handler's delayed tasks are shared by these steps, and closeBle resets them.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.StringToByte;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapper;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapperUiCallbacks;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datepick.DatePickDialog;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.ToothRecordEntity;
import com.alvonia.thomastoothbrush.entitys.ToothRecordMonthEntity;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.MonPickerDialog;
import com.alvonia.thomastoothbrush.rewrite.MonthDateView;
import com.alvonia.thomastoothbrush.rewrite.ToothRetroactiveDialog;
import com.alvonia.thomastoothbrush.rewrite.WeekDayView;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as the page's click listener and as the UI callback of the connecting BleWrapper; the
 * scanning wrapper uses its own callback object.
 */
public class CalendarFragment extends BaseWorkFragment implements BleWrapperUiCallbacks,View.OnClickListener  {

	public final static String TAG = "Thomas/CalendarFragment";
	private TextView tex_name, tex_time, tex_number, tex_date,brush_day_tx;
	private RelativeLayout rel_record;
	private LinearLayout rel_achieve, line_info, brush_add, change_baby;
	private MonthDateView monthDateView;
	private GestureDetector gesture;
	private WeekDayView week_day_view;
	/**
	 * Days of the shown month that have a record, as day-of-month numbers parsed from the server
	 * dates.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	/**
	 * Maps day-of-month to the record's num, only for records whose achievement text is non-empty.
	 */
	private HashMap<Integer, Integer> list_achievement = new HashMap<Integer, Integer>();// 成就
	// 存储成就日期
	private ImageView img_icon, home_baby_sex;
	private ToothRetroactiveDialog toothRetroactiveDialog;
	private ImageView retroactive;
	private AnimationDrawable animationDrawable;
	private boolean isConnect = false;// 判断蓝牙是否连接成功
	/**
	 * Wrapper used only to scan for the brush; it is stopped and closed once the brush is found.
	 */
	private BleWrapper mBleWrapper2 = null;
	/**
	 * Wrapper that connects to the found address with this fragment as callback; created lazily on
	 * the first match and reused on reconnects.
	 */
	private BleWrapper mBleWrapper;
	/**
	 * Address of the last matched device; the retry button connects straight to it when non-empty
	 * instead of scanning again.
	 */
	private String mDeviceAddress = "";
	/**
	 * Ends up as the num of the last achievement entry in the month list, and is passed to
	 * Variables.checkInde after a successful sync.
	 */
	private int allBrush=0;//总刷牙次数
	private static final int ENABLE_BT_REQUEST_ID = 1;
	// 月份
	private MonPickerDialog monDialog;

	/**
	 * Holds the fragment weakly so queued delayed work does not keep it reachable; used only for
	 * postDelayed and removeCallbacksAndMessages.
	 */
	private final MyHandler handler = new MyHandler(this);
	private BluetoothGattCharacteristic mReadCharacteristic = null;//蓝牙
	private static final long AGINACONNECT_TIMEOUT = 5000;//重新连接
	private int oldBrushDay;//刷牙天数
	private int addBrushDay;//刷牙的天数
	@Override
	public Map<String, Object> threadRun(int index, Object[] params)
			throws Exception {
		// Builds the string parameter map for the request index and hands it to
		// AnalyticalProcessing; params arrive in the order the sendRequest calls pass them, and an
		// unknown index returns null.
		Map<String, Object> map = null;
		if (index == RequestNumber.TM_TOOTH_RECORD_MONTH_CODE) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("date", (String) params[0]);// 时间
			maps.put("toothId", (String) params[1]);// 牙刷id
			map = AnalyticalProcessing.ToothRecordMonth(maps,
					CommendRequest.API_URL, CommendRequest.TM_TOOTH_RECORD_MONTH_CODE);
		}else if(index==RequestNumber.TOOTH_UPDATE_DTAE){//总的刷牙数据
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("toothId", (String) params[0]);
			maps.put("num", (String) params[1]);
			map = AnalyticalProcessing.TOOTH_START_GAME(maps, CommendRequest.API_URL, CommendRequest.TOOTH_UPDATE_DTAE);
		}else if(index==RequestNumber.TM_GETALLINFO_INDEX){//显示所有的刷牙天数
			  Map<String, String> maps = new HashMap<String, String>();
              maps.put("user_id",(String) params[0]);//用户id
			  map=AnalyticalProcessing.AllDevice(maps, CommendRequest.API_URL, CommendRequest.TM_GETALLINFO_CODE);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		super.responseSuccessWork(result, index, object);
		// Rebuilds both day collections from scratch so a previous month's marks do not linger; a
		// null entity leaves them as they were and still pushes them to the grid.
		if (index == RequestNumber.TM_TOOTH_RECORD_MONTH_CODE) {
			ToothRecordMonthEntity entity = (ToothRecordMonthEntity) result;
			if (entity != null) {
				list.clear();
				list_achievement.clear();
				if (isAdded()) {
				// The day's length value is divided by 60 before the minute label is appended.
				tex_time.setText(entity.getCurrentDayLong()/60+getString(R.string.minute));
				}
				if (isAdded()) {
				tex_number.setText(entity.getCurrentDayTimes()+getString(R.string.times));
				}
				List<ToothRecordEntity> list_record = entity
						.getDataList();// 获取数据日历
				if (list_record != null && list_record.size() > 0) {
					for (int i = 0; i < list_record.size(); i++) {
						String date = list_record.get(i).getDate();//获取显示的字符串
						// Takes the last two characters of the date as the day; a date ending in
						// "07" gives "07", which Integer.valueOf turns into 7.
						String day = date.substring(date.length() - 2,date.length());//获取最后的两位数字
						int value = Integer.valueOf(day);
						list.add(value);
						if (list_record.get(i).getAchievement() != null && !"".equals(list_record.get(i).getAchievement())) {
							// Only records carrying an achievement text are recorded here, so the
							// grid can draw an achievement on that day with its num.
							list_achievement.put(value, list_record.get(i).getNum());
							LogUtils.I("==value=="+value+"num=="+list_record.get(i).getNum());
							 allBrush=list_record.get(i).getNum();
						}
					}
				}
			}
			if (list != null) {
				monthDateView.setDaysHasThingList(list);
				monthDateView.setAchievement(list_achievement);
				LogUtils.I("==list_achievement"+list_achievement.size());
			}
			
			// Completes the sync: when this month reload follows a successful upload while the
			// retroactive dialog is still open, the device value is written back and the dialog
			// turns to success.
			if(toothRetroactiveDialog!=null&&toothRetroactiveDialog.ifShow()&&isSucessUpdate){
				upDateSuccessOrCancle();
			}

			// Redraws the grid after the new lists are set, including when the response held no
			// records.
			monthDateView.invaLidate();
		}else if(index==RequestNumber.TOOTH_UPDATE_DTAE){
			//更新后台数据成功
			   LogUtils.I("上传数据成功");
			   // A result of 0 means the upload was accepted; anything else takes the failure path
			   // below.
			   int res=(Integer)result;
			   if(res==0){//上传成功
				   LogUtils.I("同步数据成功,请求刷新界面");
				   String toothid = sp_device.getString("toothId", "");
					LogUtils.I("toothId===" + toothid);
					String uid = sp_user.getString("user_id", "");
					String date = DateTimeUtils.getYear() + "-"+ DateTimeUtils.getMonth();
					if (isAdded()) {
						tex_date.setText(DateTimeUtils.getYear()+ getString(R.string.pickerview_year)+ DateTimeUtils.getMonth()+ getString(R.string.pickerview_month));
					}
					int year = Integer.parseInt(DateTimeUtils.getYear());
					int month = Integer.parseInt(DateTimeUtils.getMonth());
					int day = Integer.parseInt(DateTimeUtils.getDayOfMonth());
				    // The grid takes a zero-based month, so the one-based month from DateTimeUtils
				    // is reduced by 1.
				    monthDateView.setSelectYearMonth(year, month - 1, day);
					// Reloads the current month and the total count; the month response then sees
					// isSucessUpdate set and calls upDateSuccessOrCancle.
					sendRequest(RequestNumber.TM_TOOTH_RECORD_MONTH_CODE,date, toothid);//请求刷牙日历界面
				    sendRequest(RequestNumber.TM_GETALLINFO_INDEX,uid);//请求总的刷牙天数
				    isSucessUpdate=true;
			   }else{
				   PromptMessage.show("同步数据失败,请重试!");
				    if(toothRetroactiveDialog!=null&&toothRetroactiveDialog.ifShow()){
					    // Dismissing the dialog fires its dismiss listener, which runs closeBle
					    // and ends the Bluetooth session.
					    toothRetroactiveDialog.DisMiss();
				    }
			   }
		}else if(index==RequestNumber.TM_GETALLINFO_INDEX){//记录总的刷牙天数
			// Looks for the device whose toothId equals the stored one and shows its total; with
			// no match the text stays unchanged.
			List<DeviceEntity> list_tmp=(List<DeviceEntity>)result;
			String toothid = sp_device.getString("toothId", "");
			for(int i=0;i<list_tmp.size();i++){
				DeviceEntity device=list_tmp.get(i);
				if(device.getToothId().equals(toothid)){
					   brush_day_tx.setText(device.getTotalNum());
					   break;
				}
			}
		}
	}

	@Override
	public void responseFailsWork(int index, int type) {
		super.responseFailsWork(index, type);
		// Only a failed upload is handled here; failures of the month or total requests fall
		// through to the base class.
		if(index==RequestNumber.TOOTH_UPDATE_DTAE){
			   PromptMessage.show("同步数据失败,请重试!");
			    if(toothRetroactiveDialog!=null&&toothRetroactiveDialog.ifShow()){
				    toothRetroactiveDialog.DisMiss();
			    }
		}
	}

	@Override
	protected void initBaseView() {
		tex_name = (TextView) findViewById(R.id.brush_name);
		tex_time = (TextView) findViewById(R.id.brush_time);
		tex_number = (TextView) findViewById(R.id.brush_number);
		tex_date = (TextView) findViewById(R.id.brush_date);
		brush_day_tx= (TextView) findViewById(R.id.brush_day_tx);
		home_baby_sex = (ImageView) findViewById(R.id.home_baby_sex);
		if (isAdded()) {
		tex_date.setText(DateTimeUtils.getYear()	+ getString(R.string.pickerview_year) + DateTimeUtils.getMonth()	+ getString(R.string.pickerview_month));
		}
		rel_record = (RelativeLayout) findViewById(R.id.brush_record_rel);
		rel_achieve = (LinearLayout) findViewById(R.id.achievement_rel);
		line_info = (LinearLayout) findViewById(R.id.brush_info);
		change_baby = (LinearLayout) findViewById(R.id.change_baby);
		brush_add = (LinearLayout) findViewById(R.id.brush_add);
		img_icon = (ImageView) findViewById(R.id.brush_icon);
		monthDateView = (MonthDateView) findViewById(R.id.monthdate);

		week_day_view = (WeekDayView) findViewById(R.id.week_day_view);
		// On tablets both calendar views get larger size values than their defaults.
		if (CheckIsPad.isTablet(getActivity().getApplicationContext())) {
			week_day_view.setData(20);
			monthDateView.setData(25);
		}
		// Swiping the month grid changes the month; the grid still gets the touches for its day taps.
		gesture = new GestureDetector(getActivity(), new MyOnGestureListener());
		monthDateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gesture.onTouchEvent(event);
				return false;
			}
		});
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				Log.i(TAG, "日历点击"+monthDateView.getmSelDay());
			}
		});
        
		// Fills the header from the brush selected in ThomasActivity before the current month is
		// requested.
		updateUI(ThomasActivity.seleBrush);
	      String toothid = sp_device.getString("toothId", "");
		  String uid = sp_user.getString("user_id", "");
		  String date = DateTimeUtils.getYear() + "-"+ DateTimeUtils.getMonth();
	      sendRequest(RequestNumber.TM_TOOTH_RECORD_MONTH_CODE,date, toothid);
	}
	@Override
	protected int setConView() {
		return R.layout.calendar_fragment;
	}
	@Override
	protected void clickListener() {
		tex_date.setOnClickListener(this);
		rel_achieve.setOnClickListener(this);
		rel_record.setOnClickListener(this);
		line_info.setOnClickListener(this);
		brush_add.setOnClickListener(this);
		change_baby.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches the page's clickable areas; the date label opens a month picker, the three
		// panels open their activities and brush_add starts the Bluetooth sync.
		switch (v.getId()) {
		case R.id.brush_date:// 选择日期
			if(isAdded()){
			@SuppressWarnings("deprecation")
			Locale locale=getResources().getConfiguration().locale;
			Locale.setDefault(locale);
			}
			LogUtils.I("时间选择");
			Calendar calendar = Calendar.getInstance();
			int momth = calendar.get(Calendar.MONTH) + 1;
			String nowDay = calendar.get(Calendar.YEAR) + "-" + momth;
			DatePickDialog datePickDialog = new DatePickDialog(getActivity(),
					new DatePickDialog.IgetDate() {
						@Override
						public void getDate(int yyyy, int mm, int day) {
							if(isAdded()){
								tex_date.setText(yyyy+ getString(R.string.pickerview_year)+ (mm + 1)+ getString(R.string.pickerview_month));
							}
							// The picker's month is zero-based: picking mm = 2 shows 3 in the
							// label, sends "yyyy-3" to the server and passes 2 to the grid.
							monthDateView.setSelectYearMonth(yyyy, mm, day);
						    String toothid = sp_device.getString("toothId", "");
							String uid = sp_user.getString("user_id", "");
							String date = yyyy+"-"+(mm+1);
							// Clears the old month's marks and redraws at once, so nothing stale
							// shows while the new month loads.
							monthDateView.setDaysHasThingList(null);
							monthDateView.setAchievement(null);
							monthDateView.invalidate();
						    sendRequest(RequestNumber.TM_TOOTH_RECORD_MONTH_CODE,date, toothid);//请求日历界面
						}
					}, nowDay, getActivity().getResources().getString(
							R.string.ensure), getActivity().getResources()
							.getString(R.string.cancel));
			datePickDialog.show();
			// Hides the day column so only year and month can be chosen; the margins are converted
			// from dip to pixels.
			datePickDialog.setDayViewShow(false);
			datePickDialog.setYearMargin(
					UtilTools.dip2px(getActivity(), 46), 0,
					UtilTools.dip2px(getActivity(), 16), 0);
			datePickDialog
					.setMonthMargin(
							UtilTools.dip2px(getActivity(), 16),
							0,
							UtilTools.dip2px(getActivity(), 46), 0);
			// Stops the picker at the current moment, so future months cannot be selected.
			datePickDialog.setMaxDate(Calendar.getInstance().getTimeInMillis());
			break;
		case R.id.achievement_rel:// 成就
			MonitorActivity(AchievementActivity.class);
			break;
		case R.id.brush_record_rel:
			MonitorActivity(BrushRecordActivity.class);
			break;
		case R.id.brush_info:
			MonitorActivity(BrushInfoActivity.class);
			break;
		case R.id.change_baby: // 更换设备
			// Asks whoever listens for the "changedevice" broadcast to switch devices; this
			// fragment only sends it.
			getActivity().sendBroadcast(new Intent("changedevice"));
			break;
		case R.id.brush_add: // 补刷牙记录
			// With no adapter a toast is shown; when Bluetooth is off the system enable prompt
			// opens and onActivityResult continues; otherwise the sync starts at once.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(getActivity(), "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
				} else {
					buleData();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while the retroactive dialog is open or when no devices are loaded; otherwise
	 * position must be a valid index into ThomasActivity.list.
	 */
	public void updateUI(int position) {
	  if(toothRetroactiveDialog!=null&&toothRetroactiveDialog.ifShow()||ThomasActivity.list.size()==0){
		   return;
	  }
	  DeviceEntity entity = ThomasActivity.list.get(position);
	  if(entity!=null){
		  upDateView(entity);  
		  String toothid = sp_device.getString("toothId", "");
		  String uid = sp_user.getString("user_id", "");
		  String date = DateTimeUtils.getYear() + "-"+ DateTimeUtils.getMonth();
		  sendRequest(RequestNumber.TM_TOOTH_RECORD_MONTH_CODE,date, toothid);
      }
	}
   /**
    * Fills the header from the device and resets the label and grid to today; it does not request
    * data itself.
    */
   private void upDateView(DeviceEntity entity){
	  tex_name.setText(entity.getNickName());
	  String url = entity.getHeadImage();
	  entity.getSex();
	  String allBrushDay=entity.getTotalNum();
	  // Integer.valueOf throws NumberFormatException if the total is not a plain integer, so the
	  // server value must be numeric.
	  oldBrushDay=Integer.valueOf(allBrushDay);
	  brush_day_tx.setText(allBrushDay);
	  ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				 // The head image arrives asynchronously and is merged onto the head_icon_bg
				 // drawable before it is shown.
				 Bitmap bitmap1 = BitmapTool.mergeBitmap(	getActivity(), R.drawable.head_icon_bg, bitmap);
				 home_baby_sex.setImageBitmap(bitmap1);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
	  });
	  if(isAdded()){
	  tex_date.setText(DateTimeUtils.getYear()+ getString(R.string.pickerview_year)+ DateTimeUtils.getMonth()+ getString(R.string.pickerview_month));
	  }
	  int year = Integer.parseInt(DateTimeUtils.getYear());
	  int month = Integer.parseInt(DateTimeUtils.getMonth());
	  int day = Integer.parseInt(DateTimeUtils.getDayOfMonth());
	  monthDateView.setSelectYearMonth(year, month - 1, day);
  }

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.I("日历刷新");
	}

	private class MyOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int[] daterange;
			// A swipe to the right longer than 120 px and faster than 200 px/s calls onLeftClick;
			// every other fling, including short or vertical ones, calls onRightClick. From x =
			// 100 to 300 at 500 px/s gives 200 > 120 and 500 > 200, so onLeftClick.
			if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				daterange = monthDateView.onLeftClick();
				if (isAdded()) {
				tex_date.setText(daterange[0]	+ getString(R.string.pickerview_year)+ daterange[1]+ getString(R.string.pickerview_month));
				}
			} else {
				daterange = monthDateView.onRightClick();
				if (isAdded()) {
				tex_date.setText(daterange[0]+ getString(R.string.pickerview_year)+ daterange[1]+ getString(R.string.pickerview_month));
				}
			}
			String toothid = sp_device.getString("toothId", "");
			String uid = sp_user.getString("user_id", "");

			// daterange holds year and month as the grid reports them, and the month is used
			// unchanged in both the label and the request date.
			int month = daterange[1];
			String date = daterange[0] + "-" + month;
			sendRequest(RequestNumber.TM_TOOTH_RECORD_MONTH_CODE,date, toothid);
			LogUtils.I("请求服务器时间==" + date);
			return true;
		}

	}

	/**
	 * 链接蓝牙
	 */
	private void buleData() {
		 // Reuses one dialog across syncs: an existing one is shown again, otherwise a new one is
		 // built; either way it is reset to the start state.
		 if(toothRetroactiveDialog!=null){//是先显示补刷牙界面,再处理成功||失败界面
			 toothRetroactiveDialog.Show();
		 }else{
		     toothRetroactiveDialog = new ToothRetroactiveDialog(getActivity());
		 }
		 toothRetroactiveDialog.setUpDateStart();
		 retroactive = toothRetroactiveDialog.getRrTroactive();
		 retroactive.setBackgroundResource(R.drawable.brush_retroactive);// 显示进度条
		 // The progress animation is the AnimationDrawable set as the view's background, and it
		 // has to be started explicitly.
		 animationDrawable = (AnimationDrawable) retroactive.getBackground();
		 animationDrawable.start();
		 // Every way of closing the dialog, cancel button or failure dismissal included, ends in
		 // closeBle.
		 toothRetroactiveDialog.getWindow().setOnDismissListener(new DialogInterface.OnDismissListener() {
			 @Override
			 public void onDismiss(DialogInterface dialog) {
			  	closeBle();
			 }
		 });
		 // The scanning wrapper overrides only uiDeviceFound; its other callbacks come from
		 // BleWrapperUiCallbacks.Null.
		 mBleWrapper2 = new BleWrapper(getActivity().getApplicationContext(),
									new BleWrapperUiCallbacks.Null() {
									@Override
									public void uiDeviceFound(final BluetoothDevice device, int rssi,byte[] record) {
										// 找到兰芽
										LogUtils.I("搜索兰芽成功");
										CalendarFragment.this.getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												 if (device != null) {
													if (device.getName() != null&& device.getName().toString() != "null") {
													   // Only a device advertising exactly the name
													   // "L006-TB" is accepted; other devices found by the
													   // scan are ignored.
													   if (device.getName().toString().equals("L006-TB")) {// 指定某个制定兰芽
													   LogUtils.I("dename="+ device.getName()+ "deadress=="+ device.getAddress());
													   mDeviceAddress = device.getAddress();
													   LogUtils.I("deviceadress=="+ mDeviceAddress);
													   if (mDeviceAddress != "" && mDeviceAddress != null) {
														if (mBleWrapper == null) {
															mBleWrapper = new BleWrapper( getActivity().getApplicationContext(),
																	 CalendarFragment.this);// 连接牙刷
														}
														// When initialize fails, Destroy is called, but
														// connect is still tried while the wrapper is
														// non-null.
														if (mBleWrapper != null&& !mBleWrapper.initialize()) {
															Destroy();
														}
														if (mBleWrapper != null) {// 开始链接
															mBleWrapper.connect(mDeviceAddress);
														}
														// Scanning stops once a matching brush is found, so
														// only the first match triggers a connection.
														if (mBleWrapper2 != null) {// 关闭蓝牙
															mBleWrapper2.stopScanning();
															mBleWrapper2.close();
														}
											
													} else {
														PromptMessage.show("连接失败");
													}
											   }
										  }
									   }
									}
								});
							}
					});
		 // Starts the scan and arms the 10-second timeout that shows the failure state if no
		 // connection is made.
		 mBleWrapper2.initialize();
		 mBleWrapper2.startScanning();
		 addScanningTimeout();
	}
	// 蓝牙回调显示
	@Override
	public void reFreshUi() {

	}

	@Override
	public void readData(int value) {// 连接天数
		LogUtils.I("有蓝牙消息了intValue===" + value);
		// A non-zero value is the count still to sync and is uploaded with the stored toothId;
		// zero means the brush has nothing pending, so the dialog shows success and Bluetooth is
		// closed.
		if (value != 0) {
			addBrushDay=value;//记录加多少套刷牙记录
		    String toothid = sp_device.getString("toothId", "");
		    LogUtils.I("有蓝牙toothId===" + toothid);
		    LogUtils.I("请求上传数据到服务器toothId=" + toothid);
		    getActivity().runOnUiThread(new Runnable() {// the read may arrive off the main thread
				@Override
				public void run() {
					sendRequest(RequestNumber.TOOTH_UPDATE_DTAE, toothid, "" + value);//上传服务器显示
				}
			});
		} else {
				// The dialog is changed on the UI thread, while closeBle below runs on the calling
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						 if(toothRetroactiveDialog!=null&&toothRetroactiveDialog.ifShow()){
						       toothRetroactiveDialog.setUpDateSuccess();
						       isSucessUpdate=true;
						       Variables.checkInde(allBrush);
						       LogUtils.I("进来进来");
						 }else{
							   LogUtils.I("进来进来22222");
						  }
					}
				});
			closeBle();
		}
	}

	@Override
	public void uiDeviceFound(BluetoothDevice device, int rssi,byte[] scanRecord) {
	}

	@Override
	public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
		 // Read by the scan and reconnect timeouts so they do nothing once a link exists.
		 isConnect = true;
		 LogUtils.I("连接牙刷成功");
	}

	// 断开后若尚未同步成功则重新连接
	@Override
	public void uiDeviceDisconnected(BluetoothGatt gatt,BluetoothDevice device) {
		LogUtils.I("蓝牙断开,重新连接");
		   // Reconnects only while no sync has succeeded; after a success the disconnect is
		   // accepted. The GATT cache is cleared and the call waits 500 ms before connecting
		   // again.
		   if(!isSucessUpdate){
        	 isConnect = false;
        	 mBleWrapper.close();
			 mBleWrapper.cancleServicesDiscover();//清除缓存
			 try {
			  Thread.sleep(500);
			  mBleWrapper.connect(mDeviceAddress);
			  aginaConnectTimeout();//设置再次连接提示框
		    } catch (InterruptedException e) {
							e.printStackTrace();
			  }
		   }
	}

	@Override
	public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device,
			List<BluetoothGattService> services) {
		 // 找到数据,取出未同步数据
		 BluetoothGattService service = gatt.getService( UUID.fromString("669a0c20-0008-0398-e411-22641008654d"));
		 // The read characteristic is kept for both the later read and the write-back in
		 // upDateSuccessOrCancle.
		 mReadCharacteristic = service.getCharacteristic(UUID.fromString("669a0c20-0008-0398-e411-22641008654f"));
		 // The read is sent 2 seconds after discovery; closeBle clears the handler, so closing
		 // within those 2 seconds cancels it.
		 handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBleWrapper.requestCharacteristicValue(mReadCharacteristic);// 请求数据
			}
		}, 2000);
	}
	@Override
	public void uiCharacteristicForService(BluetoothGatt gatt,BluetoothDevice device, BluetoothGattService service,
			List<BluetoothGattCharacteristic> chars) {
	}

	@Override
	public void uiCharacteristicsDetails(BluetoothGatt gatt,BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic) {
	}

	@Override
	public void uiNewValueForCharacteristic(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String strValue, int intValue,
			byte[] rawValue, String timestamp) {

	}

	@Override
	public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
	}

	@Override
	public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic ch,
			String description) {
		LogUtils.I("写入0成功");
		// A successful write-back is the last step of the sync, so the whole Bluetooth session is
		// closed.
		closeBle();
	}

	@Override
	public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic ch,
			String description) {
		LogUtils.I("写入0失败");
	}
	@Override
	public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device,
			int rssi) {
	}

	private void setFailConnect() {
		LogUtils.I("取消连接界面");
		if (toothRetroactiveDialog != null) {
			toothRetroactiveDialog.failToConnet();
		}
	}
	/**
	 * 上传牙刷天数成功
	 */
	private boolean isSucessUpdate;
	/**
	 * Called from the month response after a successful upload; it writes the parsed hex value to
	 * the read characteristic, shows success and reports allBrush. It relies on mBleWrapper and
	 * mReadCharacteristic set by the connection steps.
	 */
	private void upDateSuccessOrCancle() {
		String newValue = "0x00000000";
		byte[] dataToWrite = StringToByte.parseHexStringToBytes(newValue);
		// The write result comes back through uiSuccessfulWrite, which closes Bluetooth, or
		// uiFailedWrite, which only logs.
		mBleWrapper.writeDataToCharacteristic(mReadCharacteristic, dataToWrite);
		if (toothRetroactiveDialog.ifShow()) {
			toothRetroactiveDialog.setUpDateSuccess();
		}
		LogUtils.I("总刷牙天数=="+allBrush);
		Variables.checkInde(allBrush);
	}

	/**
	 * Resets the sync flag, stops the animation, disconnects and closes both wrappers and drops
	 * all delayed work, leaving the state ready for the next buleData call.
	 */
	private void closeBle() {
		isSucessUpdate=false;
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();// 销毁上传数据动画
			animationDrawable = null;
		}
		if (mBleWrapper2 != null) {
			mBleWrapper2.stopScanning();
			mBleWrapper2.diconnect();
			mBleWrapper2.close();
		}
		if (mBleWrapper != null) {
			mBleWrapper.diconnect();
			mBleWrapper.close();
		}
		// If either wrapper still reports Bluetooth enabled, the system adapter is switched off,
		// even when the user had it on before.
		if (mBleWrapper != null && mBleWrapper.isBtEnabled() || mBleWrapper2 != null && mBleWrapper2.isBtEnabled()) {
			LogUtils.I("关闭蓝牙");
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				adapter.disable();
			}
		}
		// Passing null removes every pending runnable and message, which cancels the read request
		// and both timeouts at once.
		handler.removeCallbacksAndMessages(null);
	}

	
	/**
	 * 重新连接
	 */
	private Runnable aginaConnectTimeout;
	/**
	 * Schedules one reconnect 5 seconds later, only while the dialog is visible and no link
	 * exists; the task re-checks both conditions when it runs.
	 */
	private void aginaConnectTimeout() {
		LogUtils.I("设置断开重新连接定时器");
		if (toothRetroactiveDialog.ifShow()&&!isConnect) {
			   // The runnable is built once and reused, so later calls post the same task again.
			   if (aginaConnectTimeout == null) {
				   	LogUtils.I("第一次设置断开重新连接定时器");
					aginaConnectTimeout = new Runnable() {
					@Override
					public void run() {
					//关闭蓝牙
					if (mBleWrapper != null&&!isConnect&&mDeviceAddress!=null&&mDeviceAddress!=""&&toothRetroactiveDialog.ifShow()) {
						LogUtils.I("断开连接重连超时");
						mBleWrapper.close();
                   		mBleWrapper.cancleServicesDiscover();//清除缓存
                  	   	try {
                        	   Thread.sleep(100);
                        	   mBleWrapper.connect(mDeviceAddress);
                            } catch (InterruptedException e) {
                                       e.printStackTrace();
                            }
                 	}
					}
				};
		   }
			// Posting again does not cancel an earlier post, so repeated disconnects can queue
			// several runs of the same task.
			handler.postDelayed(aginaConnectTimeout, AGINACONNECT_TIMEOUT);
		}
	}

	
	// 设置超时
	private Runnable timeout;
	private static final long SCANNING_TIMEOUT = 10 * 1000; // 10 seconds

	/**
	 * Arms a new 10-second check each call unless a sync already succeeded; when it fires without
	 * a connection, the dialog switches to its failure state with retry and cancel buttons.
	 */
	private void addScanningTimeout() {
		LogUtils.I("找不到牙刷重新连接");
		if(!isSucessUpdate){
			timeout = new Runnable() {
				@Override
				public void run() {
					if (!isConnect) {// 在扫描10秒还未连接成功，显示连接失败
					// The retry and cancel listeners are set each time the timeout fires,
					// replacing those of earlier firings.
					toothRetroactiveDialog.failToConnet();
					TextView agina = toothRetroactiveDialog.getReConnetTx();
					TextView cancle = toothRetroactiveDialog.getCancleTx();
					agina.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retry starts over only while still unconnected: a known
									// address is connected directly after 100 ms, otherwise the
									// scanner is restarted.
									if (!isConnect) {
										toothRetroactiveDialog.setUpDateStart();// 开始连接蓝牙
										LogUtils.I("重新处理连接");
										try {
											Thread.sleep(100);// 间隔0.1s连接
											if (mDeviceAddress != null && mDeviceAddress != "") {// 如果设备地址存在,直接连接
											if (mBleWrapper != null) {
												mBleWrapper.connect(mDeviceAddress);
												}
											} else {// 设备地址不存在,开始扫描
											if (mBleWrapper2 != null) {
												mBleWrapper2.startScanning();
											    }
											}
											// Each retry arms a fresh timeout, so a failed retry
											// shows the failure state again after 10 seconds.
											addScanningTimeout();// 防止连接不上断开
										} catch (InterruptedException e) {
											e.printStackTrace();
									    }
									   }
									}
							   });
							cancle.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Cancel dismisses the dialog, and its dismiss listener then
									// runs closeBle.
									toothRetroactiveDialog.DisMiss();
								}
							});
					}
				}
			};
			handler.postDelayed(timeout, SCANNING_TIMEOUT);
		}
	}

	/**
	 * Receives no messages of its own; it serves only as the queue for the fragment's delayed
	 * runnables.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<CalendarFragment> mFragment;

		public MyHandler(CalendarFragment fragment) {
			mFragment = new WeakReference<CalendarFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			CalendarFragment fragment = mFragment.get();
			if (mFragment != null) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Continues the brush_add flow after the system enable prompt: a cancelled prompt stops
		// here, any other result starts the scan.
		if (requestCode == ENABLE_BT_REQUEST_ID) {
			LogUtils.I("打开蓝牙回调");
			if (resultCode == Activity.RESULT_CANCELED) {// 蓝牙没有开
				return;
			} else {
				buleData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
