/*
 * Shows the user's head image and lets them replace it. The cached URL from preferences is shown
 * first. Each onResume then queries the server with the user id and device id, and
 * responseSuccessWork shows the head image URL from the returned UserInfoEntity. Replacing the
 * image goes camera or gallery, then a 300x300 crop that returns the bitmap inside the result
 * intent, then a signed upload whose callbacks become handler messages. A successful reply updates
 * the view and the stored URL.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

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
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.ActionSheetDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseWorkActivity implements View.OnClickListener,
																UploadHeadUtil.OnUploadProcessListener{
	// 头像的imageview
	private ImageView img_head;
	/**
	 * Camera output file; set in takePhoto and read under request code 1009.
	 */
	public static File mFile;
	private Uri photoUri;
	/**
	 * Bitmap taken from the crop result and held until handler message 1 uploads it.
	 */
	private Bitmap  mBitmap;
	
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_personal, null);
	}

	@Override
	protected void initBaseView() {
		img_head = (ImageView) findViewById(R.id.personal_set_icon_img);
		String url = sp_user.getString("headImage", "");
		// Shows the cached URL at once; the request in onResume may replace it with the server's
		// value.
		ImageLoader.getInstance().displayImage(url, img_head, option);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from camera, gallery and crop, so the image
		// is fetched from the server again each time.
		String uid=sp_user.getString("user_id", ""); 
		String divid=sp_device.getString("deviceID","");
		sendRequest(RequestNumber.TM_SELECTINFO_INDEX, new Object[] {uid,divid});
	}

	@Override
	protected void clickListener() {
		findViewById(R.id.personal_set_back_ll).setOnClickListener(this);
		findViewById(R.id.personal_set_icon_rl).setOnClickListener(this);
	}
	@Override
	public Map<String, Object> threadRun(int index, Object[] object) throws Exception {
		Map<String,Object> map=null;
		if(index==RequestNumber.TM_SELECTINFO_INDEX){
			Map<String,String> params = new HashMap<>();
			// Positions follow the array built in onResume: user id at 0, device id at 1.
			params.put("user_id", (String) object[0]);
			params.put("deviceID", (String) object[1]);
			map = AnalyticalProcessing.SelectInfo(params, CommendRequest.API_URL, 
					CommendRequest.TM_SELECTINFO_CODE);
		}
		return map;
	}
	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		super.responseSuccessWork(result, index, object);
		if(index==RequestNumber.TM_SELECTINFO_INDEX){
			// The cast expects the success result for this index to be a UserInfoEntity.
			UserInfoEntity info=(UserInfoEntity) result;
			ImageLoader.getInstance().displayImage(info.getHeadImage(), img_head, option);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_set_back_ll:// 返回
			Destroy();
			break;
		case R.id.personal_set_icon_rl://获取图片
			new ActionSheetDialog(this).builder()
					.setTitle(getResources().getString(R.string.uploading_im))
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								
								@Override
								public void onClick(int which) {
									takePhoto();
								}
							})
					.addSheetItem(getResources().getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								
								@Override
								public void onClick(int which) {
									photo();
								}
							}).show();
			break;
		default:
			break;
		}
	}
	
	private void crop(Uri uri) {
		// Asks for a square 300x300 crop with return-data set, so the bitmap comes back in the
		// result intent under "data" rather than in a file; the result arrives as request code 90.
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
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 90);
	}
	private void toUploadFile(Bitmap bitmap)
		{
			String fileKey = "headImage";
			UploadHeadUtil uploadUtil = UploadHeadUtil.getInstance();
			// The listener is set on every upload, so the callbacks reach this activity.
			uploadUtil.setOnUploadProcessListener(this);
			Map<String, String> params = new HashMap<>();
			//时间,随机值,tonken组成加密
			String time=DateTimeUtils.getSystemTimeNotFomats();
			String number=StringUtil.getRandom();
			String TOKIN=sp_system.getString("token", "");
			String id=sp_user.getString("user_id", "");
			params.put("id", id);
			params.put("nonce",number);
			params.put("timestamp", time);
			try {
				// If SHA-1 is unavailable, the stack trace is printed and the upload continues
				// without a signature field.
				params.put("signature", SHA1.gen(TOKIN, time,number));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			params.put("type", "1");
			uploadUtil.uploadFile( bitmap,fileKey, CommendRequest.FileUpPath,params);	
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1009:
					// mFile is null again when the app was killed while the camera was open.
					if (mFile == null) {
						mFile = new File(Environment.getExternalStorageDirectory(), "head.jpg");
					}
					photoUri = Uri.fromFile(mFile);
					crop(photoUri);
					break;
				case 90:
					// A null "data" extra means nothing is uploaded.
					mBitmap=(Bitmap) data.getParcelableExtra("data");
					if(mBitmap!=null){
						handler.sendEmptyMessage(1);
					}
					break;
				case 2008:
					if (data == null) {
						PromptMessage.show("\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519");
						return;
					}

					photoUri = data.getData();
					if (photoUri == null) {
						PromptMessage.show("\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519");
						return;
					}
					// The picked URI goes straight to crop, without a test decode first.
					crop(photoUri);
					break;

			}
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread. 1 uploads mBitmap, 4
	 * shows progress, 5 only logs, and 2 handles the server reply in obj.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://上传裁剪后的头像
				toUploadFile(mBitmap);
				break;
			case 2:
				System.out.println("\u4e0a\u4f20\u5b8c\u6210...");
				dismissProgress();
				// A null obj becomes the text "null", which fails JSON parsing and ends in the
				// catch.
				String result = String.valueOf(msg.obj);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A missing or null status skips both the image update and the failure prompt.
					if (!jsonObject.isNull("status")) {
						String code = jsonObject.getString("status");
						if (Integer.parseInt(code) == 200) {
							String url =jsonObject.getString("headImage");
							ImageLoader.getInstance().displayImage(url, img_head, option);
							// The new URL is stored only when Thomaslication.lication() is
							// non-null; the view is updated either way.
							if(Thomaslication.lication()!=null){
								editor_user.putString("headImage", url);
								editor_user.commit();
							}
						} else {
							PromptMessage.show("\u4e0a\u4f20\u5931\u8d25...");
						}
					}
				} catch (JSONException e) {
					dismissProgress();
					e.printStackTrace();
					PromptMessage.show("\u4e0a\u4f20\u5931\u8d25...");
				}
				break;
			case 4:
				System.out.println("\u5f00\u59cb\u4e0a\u4f20...");
				showProgress();
				break;
				
			case 5:
				System.out.println("\u4e0a\u4f20\u4e2d...");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 拍照，保存照片到SD,更新头像，并上传到服务器
	 */
	private void takePhoto() {
		// With no mounted external storage, nothing is launched and no prompt is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Fixed file name, so each capture overwrites the previous head.jpg, and the 1009
			// fallback rebuilds the same path.
			mFile = new File(Environment.getExternalStorageDirectory(), "head.jpg");
			Uri uri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1009);
		}
	}

	/*
	 * 从相册选择头像
	 */
	private void photo() {
		// Requests any content of image type; the returned URI arrives under 2008.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2008);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// Each listener callback only posts a message and leaves UI work to the handler.
		Message msg=Message.obtain();
		msg.what=5;
		msg.arg1=uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload() {
		Message msg=Message.obtain();
		msg.what=4;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg=Message.obtain();
		msg.what=2;
		// The handler reads only obj for message 2; responseCode in arg1 is carried but unused.
		msg.arg1=responseCode;
		msg.obj=message;
		handler.sendMessage(msg);
	}
}
