/*
 * Collects a child's profile for a watch (name, sex, birthday, height, weight, watch number and
 * head photo) and sends it to the server for the deviceID passed in the intent. Name and watch
 * number come back from EditSetActivity through onActivityResult, while birthday, height and
 * weight come from picker dialogs that write straight into their text views. Saving reads those
 * text views, checks them and hands an ordered array to sendRequest; threadRun turns it into
 * request parameters, and responseSuccessWork stores the device ID and opens ThomasActivity. The
 * photo goes from camera or gallery through the system crop to the handler, which uploads the
 * bitmap and shows the returned image URL.
 */
package com.alvonia.thomastoothbrush.watches;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.filetools.UploadHeadUtil;
import com.alvonia.thomastoothbrush.location.EditSetActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.ActionSheetDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.timeselect.OptionsPickerView;
import com.alvonia.thomastoothbrush.timeselect.TimePickerView;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加宝宝资料<br>
 */
public class BabyDataBindActivity extends BaseWorkActivity implements View.OnClickListener,UploadHeadUtil.OnUploadProcessListener{
	private static final String TAG ="BabyDataBind";
	private LinearLayout baby_data_back_ll;
	//头像
	private ImageView baby_data_icon_img;
	private LinearLayout wome, men;
	private ImageView baby_data_select_boy_img, baby_data_select_girl_img;
	/**
	 * Sex value sent to the server: 0 until a choice is made, 1 after tapping the boy option and 2
	 * after the girl option.
	 */
	private int sex_type = 0;
	private RelativeLayout baby_data_name_rl,baby_data_birthday_rl,baby_data_height_rl,baby_data_weight_rl,baby_data_watch_number_rl;
	private TextView baby_data_bring_into_tv,baby_name_text,baby_birthday_text,baby_weight_text,baby_height_text,baby_watch_num_text;
	private String bindTag;
	/**
	 * File name shared by takePhoto, which gives the camera this path, and by the 1009 result,
	 * which rebuilds the same path to crop it.
	 */
	public static String photoName = "head.jpg";//图片名称
	/**
	 * Set by takePhoto before the camera starts, so it is null until a capture has been requested
	 * in this process.
	 */
	public static File mFile;//调用相机照片保存文件
	/**
	 * Built once in setPickerView; onClick only calls show(), so they must exist before any click.
	 */
	TimePickerView pvTime;
	OptionsPickerView heightOptions,weightOptions;
	//系统图片资源地址
	private Uri photoUri;
	/**
	 * Cropped bitmap from the 90 result, held until the handler's message 1 uploads it.
	 */
	private Bitmap mBitmap;

	/**
	 * Finds every view first, because initBabydata and setPickerView write to them; "bind" is read
	 * only when the intent has extras.
	 */
	@Override
	protected void initBaseView() {
		baby_data_back_ll=(LinearLayout)findViewById(R.id.baby_data_back_ll);
		men = (LinearLayout) findViewById(R.id.men);
		baby_data_icon_img=(ImageView)findViewById(R.id.baby_data_icon_img);
		wome = (LinearLayout) findViewById(R.id.women);
		baby_data_select_boy_img = (ImageView) findViewById(R.id.baby_data_select_boy_img);
		baby_data_select_girl_img = (ImageView) findViewById(R.id.baby_data_select_girl_img);
		baby_data_name_rl=(RelativeLayout)findViewById(R.id.baby_data_name_rl);
		baby_data_birthday_rl=(RelativeLayout)findViewById(R.id.baby_data_birthday_rl);
		baby_data_height_rl=(RelativeLayout)findViewById(R.id.baby_data_height_rl);
		baby_data_weight_rl=(RelativeLayout)findViewById(R.id.baby_data_weight_rl);
		baby_data_watch_number_rl=(RelativeLayout)findViewById(R.id.baby_data_watch_number_rl);
		baby_data_bring_into_tv=(TextView)findViewById(R.id.baby_data_bring_into_tv);
		baby_name_text=(TextView)findViewById(R.id.baby_name_text);
		baby_birthday_text=(TextView)findViewById(R.id.baby_birthday_text);
		baby_weight_text=(TextView)findViewById(R.id.baby_weight_text);
		baby_height_text=(TextView)findViewById(R.id.baby_height_text);
		baby_watch_num_text=(TextView)findViewById(R.id.baby_watch_num_text);
		if (getIntent().getExtras() != null) {
			bindTag = getIntent().getExtras().getString("bind");
		}
		initBabydata();
		setPickerView();
	}

	/**
	 * 初始化资料
	 */
	public void initBabydata() {
		// Both sex markers start unchecked, which matches the initial sex_type of 0.
		baby_data_select_boy_img.setBackgroundResource(R.drawable.remind);
		baby_data_select_girl_img.setBackgroundResource(R.drawable.remind);
	}

	/**
	 * 时间选择器<br>
	 */
	private void setPickerView() {
		//时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		// The date picker opens on today; a chosen date is formatted by DateTimeUtils and written
		// only to the birthday text, which sendCommend reads later.
		pvTime.setTime(new Date());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				baby_birthday_text.setText(DateTimeUtils.getTime(date, "year_month_day"));
			}
		});
		//修改身高
		heightOptions=new OptionsPickerView(this);
		final ArrayList<String> height=new ArrayList<String>();
		// Heights run from 40 to 200 cm, 161 entries, so list index i means 40 + i cm.
		for (int i=40;i<201;i++){
			height.add(String.valueOf(i));
		}
		heightOptions.setPicker(height);
		heightOptions.setUnit("cm");
		heightOptions.setCancelable(true);
		heightOptions.setCyclic(true);
		// Index 1 preselects 41 cm.
		heightOptions.setSelectOptions(1);
		heightOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Only the first wheel is used; index 25 gives "65", so the text becomes "65cm", a
				// suffix that sendCommend strips again.
				String tx = height.get(options1);
				baby_height_text.setText(tx + "cm");
			}
		});
		//修改体重
		weightOptions=new OptionsPickerView(this);
		final ArrayList<String> weight=new ArrayList<String>();
		// Weights run from 3 to 100 kg, 98 entries, so index i means 3 + i kg and the preselected
		// index 1 is 4 kg.
		for (int i=3;i<101;i++){
			weight.add(String.valueOf(i));
		}
		weightOptions.setPicker(weight);
		weightOptions.setUnit("kg");
		weightOptions.setCancelable(true);
		weightOptions.setCyclic(true);
		weightOptions.setSelectOptions(1);
		weightOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = weight.get(options1);
				baby_weight_text.setText(tx + "kg");
			}
		});
	}

	/**
	 * 保存信息，发送请求
	 */
	public void sendCommend() {
		// Nothing is sent when the intent carries no deviceID.
		if (getIntent().getExtras().getString("deviceID")!=null){
			String devid=getIntent().getExtras().getString("deviceID");
			Log.d(TAG,"devid："+devid);
			String name = baby_name_text.getText().toString().trim();
			String birthday = baby_birthday_text.getText().toString().trim();
			// Removes the units the pickers appended, so "120cm" is sent as "120"; an untouched
			// field is sent as its current text minus any unit.
			String highe = baby_height_text.getText().toString().trim().replace("cm","");
			String wegit = baby_weight_text.getText().toString().trim().replace("kg", "");
			String number = baby_watch_num_text.getText().toString().trim();
			// Checks run in order and only the first failure is shown: empty name, then empty
			// watch number, then a number whose length is not exactly 11, so a 10-digit entry is
			// rejected.
			if (name.equals("")) {
				ShowDialog(this,getResources().getString(R.string.promt),getResources().getString(R.string.nick_null),getResources().getString(R.string.cancel));
			} else if (number.equals("")) {
				ShowDialog(this,getResources().getString(R.string.promt),getResources().getString(R.string.must_set_num),getResources().getString(R.string.cancel));
			} else if (number.length() != 11) {
				ShowDialog(this, getResources().getString(R.string.promt), getResources().getString(R.string.watch_phonenum_err), getResources().getString(R.string.cancel));
			} else {
				// threadRun and responseSuccessWork read this array by position, so the order
				// devid, sex, name, birthday, height, weight, number must stay in step with both;
				// the birthday is not checked and may be empty.
				this.sendRequest(RequestNumber.TM_DEVUPDATE_INDEX, new Object[]{devid, sex_type + "", name, birthday, highe, wegit, number});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//用来接受返回的内容
		//根据不同的requestCode 来处理不同的响应 逻辑分发
		//接受手表昵称
		if(requestCode==1){
			if (data!=null){
				baby_name_text.setText(data.getStringExtra("input"));
			}
		}else {
			//接受手表号码
			if(resultCode==4){
				if (data!=null){
					baby_watch_num_text.setText(data.getStringExtra("input"));
				}
			}
		}

		// Image results are handled only on RESULT_OK, so a cancelled camera, gallery or crop
		// leaves the current photo as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 90:
					// crop asked for return-data, so the 80×80 bitmap arrives in the "data" extra;
					// message 1 then uploads it from the handler.
					mBitmap = data.getParcelableExtra("data");
					if (mBitmap != null) {
						handler.sendEmptyMessage(1);
					}
					break;
				case 1009:
					// The camera wrote the photo to takePhoto's file through EXTRA_OUTPUT, so the URI
					// is rebuilt from that path, which holds even if the process was recreated.
					photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName));
					crop(photoUri);
					break;
				case 2008:
					if (data != null) {
						// The gallery returns the picked image's URI in the result data, and it
						// goes through the same crop step as a camera shot.
						photoUri = data.getData();
						if (photoUri == null) {
							PromptMessage.show("选择图片文件出错");
							return;
						}
						crop(photoUri);
					} else {
						PromptMessage.show("选择图片文件出错");
					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void responseFailsWork(int index, int type) {
		super.responseFailsWork(index, type);
		// Only the profile update shows an error dialog; other failures get only the base class
		// handling.
		if(index==RequestNumber.TM_DEVUPDATE_INDEX){
			ShowDialog(this,getResources().getString(R.string.promt),getResources().getString(R.string.update_err), getResources().getString(R.string.cancel));
		}
	}

	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		super.responseSuccessWork(result, index, object);
		if(index==RequestNumber.TM_DEVUPDATE_INDEX){
			// A successful update stores the bound watch and moves on to ThomasActivity.
			editor_device.putString("deviceID", (String) object[0]);
			editor_device.commit();
			MonitorActivity(ThomasActivity.class);
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(
				R.layout.activity_baby_data_bind, null);
	}

	@Override
	protected void clickListener() {
		baby_data_back_ll.setOnClickListener(this);
		baby_data_bring_into_tv.setOnClickListener(this);
		baby_data_name_rl.setOnClickListener(this);
		baby_data_height_rl.setOnClickListener(this);
		baby_data_birthday_rl.setOnClickListener(this);
		baby_data_weight_rl.setOnClickListener(this);
		baby_data_watch_number_rl.setOnClickListener(this);
		men.setOnClickListener(this);
		wome.setOnClickListener(this);
		baby_data_icon_img.setOnClickListener(this);
	}

	@Override
	public Map<String, Object> threadRun(int index, Object[] obj) throws Exception {
		Map<String, Object> map = null;
		// Any other index returns null; the map keys are the field names sent for the profile
		// update, filled from sendCommend's array by position.
		if (index == RequestNumber.TM_DEVUPDATE_INDEX) {
			Map<String, String> params = new HashMap<>();
			params.put("deviceID", (String) obj[0]);
			params.put("sex", (String) obj[1]);
			params.put("nickName", (String) obj[2]);
			params.put("birthday", (String) obj[3]);
			params.put("height", (String) obj[4]);
			params.put("weight", (String) obj[5]);
			params.put("phoneNum", (String) obj[6]);
			map = AnalyticalProcessing.ProceMethod(params, CommendRequest.API_URL, CommendRequest.TM_DEVUPDATE_CODE);
		}

		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.baby_data_back_ll:
				this.Destroy();
				break;
			case R.id.baby_data_icon_img:
				// Offers camera or gallery, and both paths end in crop and then upload; the sheet
				// closes on a tap outside it.
				new ActionSheetDialog(BabyDataBindActivity.this).builder().setTitle(
						getResources().getString(R.string.uploading_im)).setCancelable(false).setCanceledOnTouchOutside(
						true).addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								takePhoto();
							}
						}).addSheetItem(getResources().getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								photo();
							}
						}).show();
				break;
			case R.id.men:// 点击男
				baby_data_select_boy_img.setBackgroundResource(R.drawable.remind_checked);
				baby_data_select_girl_img.setBackgroundResource(R.drawable.remind);
				sex_type = 1;
				break;
			case R.id.women:// 点击女
				baby_data_select_boy_img.setBackgroundResource(R.drawable.remind);
				baby_data_select_girl_img.setBackgroundResource(R.drawable.remind_checked);
				sex_type = 2;
				break;
//修改宝宝名称
			case R.id.baby_data_name_rl:
				Bundle bundle=new Bundle();
				bundle.putString("cancel",getResources().getString(R.string.cancel));
				bundle.putString("name",getResources().getString(R.string.update_nicname));
				bundle.putString("save",getResources().getString(R.string.editset_save));
				bundle.putString("prompt",getResources().getString(R.string.update_nicname));
				bundle.putString("content",baby_name_text.getText().toString().trim());
				// Request code 1 must match the requestCode check in onActivityResult; the current
				// name goes in "content" so the editor starts with it.
				bundle.putInt("request_code",1);
				bundle.putInt("type",InputType.TYPE_CLASS_TEXT);
				MonitorForResultActivity(EditSetActivity.class,1,bundle);
				break;
//修改宝宝生日
			case R.id.baby_data_birthday_rl:
				pvTime.show();
				break;
//修改身高
			case R.id.baby_data_height_rl:
				heightOptions.show();
				break;
//修改体重
			case R.id.baby_data_weight_rl:
				weightOptions.show();
				break;
//修改手表管理号码
			case R.id.baby_data_watch_number_rl:
				Bundle watchNumBundle=new Bundle();
				watchNumBundle.putString("cancel",getString(R.string.editset_cancel));
				watchNumBundle.putString("name", getString(R.string.editset_watch_num));
				watchNumBundle.putString("save",getString(R.string.editset_save));
				watchNumBundle.putString("prompt",getString(R.string.editset_watch_num_prompt));
				watchNumBundle.putString("content",baby_watch_num_text.getText().toString().trim());
				watchNumBundle.putInt("request_code",4);
				// A numeric input type is asked for the 11-digit number; the reply comes back
				// through the result-code-4 branch of onActivityResult.
				watchNumBundle.putInt("type",InputType.TYPE_CLASS_NUMBER);
				MonitorForResultActivity(EditSetActivity.class,4,watchNumBundle);
				break;
			case R.id.baby_data_bring_into_tv:
				this.sendCommend();
				break;
			default:
				break;
		}
	}

	//获取系统剪裁图片
	private void crop(Uri uri) {
		// Asks the system crop activity for a 1:1 square scaled to 80×80 JPEG, with the bitmap
		// itself in the result, which case 90 of onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		//设置参数
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "");
		//裁剪框宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//X,y输出大小
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		//回调图片文件
		startActivityForResult(intent, 90);
	}

	/**
	 * Created on the activity's thread, so upload callbacks that post here have their progress
	 * dialog and image updates run on that thread; message 1 starts an upload, 4 marks its start,
	 * 5 is progress and 2 is completion.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 发起上传
				case 4:
					System.out.println("开始上传...");
					showProgress();
					break;
				/* 上传中 */
				case 5:
					System.out.println("上传中...");
					break;
				/* 上传完成，无论是失败还是成功 */
				case 2:
					System.out.println("上传完成...");
					dismissProgress();
					// The reply is parsed as JSON: a "status" of 200 shows the returned
					// "headImage" URL in the icon, any other status reports failure, and a reply
					// without "status" just closes the progress dialog.
					String result = String.valueOf(msg.obj);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (!jsonObject.isNull("status")) {
							String code = jsonObject.getString("status");
							if (Integer.parseInt(code) == 200) {
								String url = jsonObject.getString("headImage");
								ImageLoader.getInstance().displayImage(url, baby_data_icon_img, option);
							} else {
								PromptMessage.show("上传失败...");
							}
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON also closes the dialog and reports
						// failure.
						dismissProgress();
						PromptMessage.show("上传失败...");
						e.printStackTrace();
					}
					break;
				case 1: {
				// Posted from the 90 crop result only after a non-null bitmap was read.
				toUploadFile(mBitmap);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 上传图片
	 */
	private void toUploadFile(Bitmap bitmap) {
		String fileKey = "headImage";
		UploadHeadUtil uploadUtil = UploadHeadUtil.getInstance();
		//设置上传监听事件
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		// Each upload is signed with a fresh timestamp and random nonce passed with the stored
		// token to SHA1.gen; if the algorithm is unavailable, the signature is left out and the
		// upload still goes ahead.
		String time = DateTimeUtils.getSystemTimeNotFomats();
		String number = StringUtil.getRandom();
		String TOKIN = sp_system.getString("token", "");
		String devid=getIntent().getExtras().getString("deviceID");
		params.put("id", devid);
		params.put("nonce", number);
		params.put("timestamp", time);
		try {
			params.put("signature", SHA1.gen(TOKIN, time, number));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params.put("type", "2");
		// The device ID from the intent goes under "id", and progress and completion come back
		// through the listener methods below.
		uploadUtil.uploadFile( bitmap, fileKey, CommendRequest.FileUpPath, params);
	}

	/**
	 * 拍照获取
	 */
	private void takePhoto() {
		// Does nothing without mounted external storage, because the camera is told to write the
		// full photo to a file there instead of returning it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mFile = new File(Environment.getExternalStorageDirectory(), photoName);
			// 从文件中创建uri
			Uri uri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			//执行结果返回
			startActivityForResult(intent, 1009);
		}
	}

	/**
	 * 本地相册选择头像
	 */
	private void photo() {
		Intent intent = new Intent();
		intent.setType("image/*");
		//结果返回
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2008);
	}

	/**
	 * These listener callbacks only post messages carrying their codes and values, leaving all
	 * view work to the handler.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		//上传中
		msg.what = 5;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload() {
		Message msg = Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
