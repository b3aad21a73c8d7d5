/*
 * Shows the signed-in user's account page and lets them change their avatar and nickname. Nickname
 * and avatar are first drawn from cached preferences, then refreshed by a select-info request; a
 * "devchanges" broadcast sends that request again. An avatar change runs through a dialog, then
 * the camera (1009) or the gallery (2008), then the crop screen (90), then handler message 1,
 * which calls toUploadFile. The upload callbacks post messages 4, 5 and 2 back to the same
 * handler, and a status of 200 shows and caches the new URL. A nickname change opens an edit
 * screen with request code 1 and sends the returned text as request index 1; on success the label
 * and the cache are updated. The other rows open the family, settings, about and manual screens.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.entitys.UserInfoEntity;
import com.alvonia.thomastoothbrush.filetools.UploadHeadUtil;
import com.alvonia.thomastoothbrush.location.EditSet12Activity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.ActionSheetDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseWorkFragment implements
		View.OnClickListener, UploadHeadUtil.OnUploadProcessListener {
	public static final String TAG = "Thomas/AccountFragment";
	/**
	 * Last picked or captured image URI; it is handed to crop().
	 */
	private Uri photoUri;
	private RelativeLayout farm_message;
	private RelativeLayout acbut;
	private RelativeLayout topview;
	private TextView user_nickname;
	private LinearLayout line_nick;
	/**
	 * Cropped bitmap from the crop screen's "data" extra, held until handler message 1 uploads it.
	 */
	private Bitmap mBitmap;
	private ImageView head_image;
	/**
	 * Camera output file, set in takePhoto and rebuilt in onActivityResult when it is null, so the
	 * camera result can still be found.
	 */
	public static File mFile;
	public static String photoName = "head.jpg";
	private UploadHeadUtil uploadUtil;// 上传头像工具类
	private RelativeLayout rel_set;
	private RelativeLayout rel_guide;
	/**
	 * Nickname sent by the last update request; the success handler shows and caches this field
	 * rather than anything from the response.
	 */
	private String nickname;
	
	/**
	 * Builds form fields for the request index and calls the parser. The params order must match
	 * the sendRequest calls: select-info takes (user id, device id), and index 1 takes (nickname,
	 * type, user id). Any other index returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] params)
			throws Exception {
		Map<String, Object> map = null;
		if (index == RequestNumber.TM_SELECTINFO_INDEX) {
			Map<String, String> fhead = new HashMap<String, String>();
			fhead.put("user_id", (String) params[0]);
			fhead.put("deviceID", (String) params[1]);
			map = AnalyticalProcessing.SelectInfo(fhead,
					CommendRequest.API_URL, CommendRequest.TM_SELECTINFO_CODE);
		} else if(index == 1){
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("nickName", (String)params[0]);
			map2.put("type", (String)params[1]);
			map2.put("user_id", (String)params[2]);
			map = AnalyticalProcessing.ProceMethod(map2,
					CommendRequest.API_URL, CommendRequest.TM_UPDATEINFO_CODE);
			
		}
		return map;
	}

	/**
	 * For select-info the response is cast to UserInfoEntity and shown. For index 1 the response
	 * is ignored and the stored nickname field is used.
	 */
	@Override
	public void responseSuccessWork(Object response, int index, Object[] param) {
		super.responseSuccessWork(response, index, param);
		if(index == RequestNumber.TM_SELECTINFO_INDEX){
			UserInfoEntity info = (UserInfoEntity) response;
			user_nickname.setText(info.getNickName());
			String headurl = info.getHeadImage();
			ImageLoader.getInstance().displayImage(headurl, head_image, option);
		}else if(index == 1){
			//更新昵称成功
			user_nickname.setText(nickname);
			//更新本地缓存的用户昵称
			if(Thomaslication.lication() != null){
				editor_user.putString("nickName", nickname);
				editor_user.commit();
			}
		}
	}

	/**
	 * Cached values are shown first so the page is filled before the server answers. The receiver
	 * registered at the end is unregistered in onDestroy.
	 */
	@Override
	protected void initBaseView() {
		farm_message = (RelativeLayout) findViewById(R.id.farm_message);
		acbut = (RelativeLayout) findViewById(R.id.acbut);
		topview = (RelativeLayout) findViewById(R.id.topview);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		line_nick = (LinearLayout) findViewById(R.id.user_nickname_line);
		head_image = (ImageView) findViewById(R.id.head_image);
		rel_set = (RelativeLayout) findViewById(R.id.acount_set);
		rel_guide = (RelativeLayout) findViewById(R.id.guide);
		user_nickname.setText(sp_user.getString("nickName", ""));
		String headurl = sp_user.getString("headImage", "");
		ImageLoader.getInstance().displayImage(headurl, head_image, option);
		//更新个人信息服务器
		String uid = sp_user.getString("user_id", "");
		String divid = sp_device.getString("deviceID", "");
		// Both ids fall back to "" when not stored, and the request is still sent.
		sendRequest(true, RequestNumber.TM_SELECTINFO_INDEX, uid,divid);
		// 注册广播接收者
		getActivity()
				.registerReceiver(broadcast, Thomaslication.lication().intentFilter());
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onresume");
	}

	@Override
	protected int setConView() {
		return R.layout.account_fragment;
	}



	@Override
	protected void clickListener() {
		// Every listened view routes to onClick below, which switches on the view id.
		acbut.setOnClickListener(this);
		farm_message.setOnClickListener(this);
		head_image.setOnClickListener(this);
		line_nick.setOnClickListener(this);
		rel_set.setOnClickListener(this);
		rel_guide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_image:
			// 更换头像
			new ActionSheetDialog(getActivity())
					.builder()
					.setTitle(
							getResources().getString(
									R.string.uploading_im))
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem( getResources().getString( R.string.camera),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									takePhoto();
								}
							})
					.addSheetItem(getResources().getString(R.string.photograph),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									photo();
								}
							}).show();
			break;
		// The bundle keys are read by EditSet12Activity; "content" pre-fills it with the current
		// label text.
		case R.id.user_nickname_line:
			// 更新昵称
			Bundle bundle = new Bundle();
			bundle.putString("cancel", getResources().getString(R.string.cancel));
			bundle.putString("name", getResources().getString(R.string.update_nicname));
			bundle.putString("save", getResources().getString(R.string.editset_save));
			bundle.putString("prompt", getResources().getString(R.string.update_nicname));
			bundle.putString("content", user_nickname.getText().toString().trim());
			bundle.putInt("request_code", 1);
			// 类型1代表修改的是昵称
			bundle.putInt("type", InputType.TYPE_CLASS_TEXT);
			// Request code 1 pairs with the requestCode == 1 branch in onActivityResult.
			MonitorForResultActivity(EditSet12Activity.class, 1, bundle);

			break;
		case R.id.farm_message:
			MonitorActivity(FamilyManageActivity.class);
			break;
		case R.id.acount_set:
			MonitorActivity(AcountSetActivity.class);
			break;
		case R.id.acbut:
			MonitorActivity(AboutActivity.class);
			break;
		case R.id.guide:
			MonitorActivity(UserManualActivity.class);
			break;
		default:
			break;
		}

	}


	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any exception is swallowed so destruction goes on.
		if(broadcast != null){
			try {
				getActivity().unregisterReceiver(broadcast);
			} catch (Exception e) {
			}
		}
		// An upload that did not succeed left this fragment as the shared uploader's listener.
		if (uploadUtil != null) {
			uploadUtil.setOnUploadProcessListener(null);
		}
		super.onDestroy();
		
	}

	/** * 打开截图界面 
	 * @param uri */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 90);
	}

	/** * 上传裁剪之后的图片数据 * @param bitmap */
	private void toUploadFile(Bitmap bitmap) {
		String fileKey = "headImage";
		uploadUtil = UploadHeadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		String time = DateTimeUtils.getSystemTimeNotFomats();
		String number = StringUtil.getRandom();
		String TOKIN = sp_system.getString("token", "");
		String id = sp_user.getString("user_id", "");
		params.put("id", id);
		params.put("nonce", number);
		params.put("timestamp",time);
		try {
			params.put("signature", SHA1.gen(TOKIN, time,number));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params.put("type", "1"); // 类型
		uploadUtil.uploadFile(bitmap, fileKey, CommendRequest.FileUpPath,
				params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "又返回" + requestCode);
		// Camera, gallery and crop results are handled only with RESULT_OK; the nickname result is
		// handled in the else branch below.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 2008:// 调用Gallery返回的
				// 为了确保用户选择照片时是取消的是什么都不做
				if (data == null) {
					PromptMessage.show("选择图片文件出错");
					return;
				}
				// The gallery URI goes straight to crop; a null intent or URI shows an error
				// instead.
				photoUri = data.getData();
				if (photoUri == null) {
					PromptMessage.show("选择图片文件出错");
					return;
				}
				crop(photoUri);

				break;
			case 1009:
				// The camera wrote to mFile, which takePhoto set before launching it; set it again
				// when the app was killed while the camera was open.
				if (mFile == null) {
					mFile = new File(Environment.getExternalStorageDirectory(), photoName);
				}
				photoUri = Uri.fromFile(mFile);
				crop(photoUri);
				break;
			case 90:
				// crop完成的返回
				mBitmap = (Bitmap) data.getParcelableExtra("data");
				if (mBitmap != null) {
					handler.sendEmptyMessage(1);// 上传头像
				}
				break;
			}
		}
		else{
			if(requestCode == 1){
				
				//更新昵称
				
				if(data != null){
					Log.i(TAG, "更新昵称:"+data.getStringExtra("input"));
					if(!sp_user.getString("user_id", "").equals("")){
						String uid = sp_user.getString("user_id", "");
						nickname = data.getStringExtra("input");
						if(nickname != null && !nickname.equals("")){
							// Argument order matches threadRun index 1: nickname, type "0", user
							// id.
							sendRequest(true, 1,nickname,"0",uid);
						}else {
							ShowDialog(getActivity(), getResources().getString(R.string.promt),
									getResources().getString(R.string.nick_length),
									getResources().getString(R.string.ensure));
						}
					}
				}
			}
		}
	}

	private void takePhoto() {
		// Without mounted external storage nothing happens. Each photo overwrites the same
		// photoName file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mFile = new File(Environment.getExternalStorageDirectory(),
					photoName);
			Uri photoUri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1009);
		}
	}

	private void photo() {
		Intent intent = new Intent();
		// Accepts any image type through GET_CONTENT; the result comes back as 2008.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2008);
	}

	// 发送上传进度消息
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);

	}

	// 发送开始上传消息
	@Override
	public void initUpload() {
		Message msg = Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	// 发送监听上传完成消息
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Message 1 also goes through here, so an upload is started from the handler rather than
	 * inside onActivityResult.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				toUploadFile(mBitmap);
				break;
			case 4:// 开始上传
				System.out.println("开始上传...");
				showProgress();
				break;
			case 5:// 上传中
				System.out.println("上传中...");
				break;
			case 2:// 上传完成
				System.out.println("上传完成...");
				dismissProgress();
				// The upload body is parsed as JSON. A status string "200" parses to 200, shows
				// and caches "headImage", and detaches the listener. Other statuses show a failure
				// prompt, and a body without "status" only dismisses progress.
				String ret = String.valueOf(msg.obj);
				try {
					JSONObject JsonData = new JSONObject(ret);
					if (!JsonData.isNull("status")) {
						String res = JsonData.getString("status");
						int status = Integer.parseInt(res);
						if (status == 200) {
							String url = JsonData.getString("headImage");
							ImageLoader.getInstance().displayImage(url,
									head_image, option);
							if (Thomaslication.lication() != null) {
								// 存储当前的头像地址
								editor_user.putString("headImage", url);
								editor_user.commit();
							}
							// The listener is detached here after a successful upload, otherwise in onDestroy.
							if (uploadUtil != null) {
								uploadUtil.setOnUploadProcessListener(null);
								uploadUtil = null;
							}
						}else{
							PromptMessage.show("上传失败...");
						}
					}
				} catch (JSONException e) {
					dismissProgress();
					e.printStackTrace();
					PromptMessage.show("上传失败...");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * BroadcastReceiver
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("no_networks")) {
				showPopupWindow(topview);
			} else if (intent.getAction().equals("networks")) {
				setPopupwindowDiss();
			}else if(intent.getAction().equals("devchanges")){
				// 更新个人、头像
				String uid = sp_user.getString("user_id", "");
				String divid = sp_device.getString("deviceID", "");
				sendRequest(true, RequestNumber.TM_SELECTINFO_INDEX, uid,divid);
			}			
		}
	};

}
