/*
 * Edits the signed-in user's nickname and head image. The nickname path checks the trimmed text
 * and sends it with request index 1; threadRun posts it with type "0" and the stored user id. On
 * success, responseSuccessWork saves it and closes the screen. The image path goes camera or
 * gallery, then a square crop written to a file, then a decode of that file, then an upload of the
 * bitmap with signed parameters. Upload callbacks only post handler messages, so the UI work runs
 * on the main thread. mFile and uritempFile carry file locations from the launch of an activity to
 * its result.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.filetools.UploadHeadUtil;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.ActionSheetDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.CircleImageView;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.uploading.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseWorkActivity implements View.OnClickListener,UploadHeadUtil.OnUploadProcessListener {
	private LinearLayout line_back;
	private CircleImageView img_icon;
	private EditText edt_tex;
	/**
	 * Holds the decoded crop from the 90 result until handler message 1 uploads it.
	 */
	private Bitmap mBitmap;
	private TextView save;//保存
	/**
	 * Set by takePhoto and read when the 1009 result arrives; that result sets it again when the
	 * app was killed meanwhile.
	 */
	public static File  mFile;
	private Uri photoUri;
	/**
	 * File URI the crop activity writes to; set in crop and read back under request code 90.
	 */
	private Uri uritempFile;
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_myinfo, null);
	}
	
	@Override
	protected void initBaseView() {
		line_back=(LinearLayout) findViewById(R.id.myinfo_back);
		img_icon=(CircleImageView) findViewById(R.id.myinfo_icon);
		edt_tex=(EditText) findViewById(R.id.myinfo_name);
		save=(TextView) findViewById(R.id.myinfo_save);
		edt_tex.setText(sp_user.getString("nickName", ""));
		// Puts the cursor after the loaded nickname so typing appends to it.
		edt_tex.setSelection(edt_tex.getText().length());
		String url = sp_user.getString("headImage", "");
		//分析有没有图片网址
		if(!"".equals(url)){
			ImageLoader.getInstance().displayImage(url, img_icon, option);
		}
		
	}
	
	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		super.responseSuccessWork(result, index, object);
		// object is the array given to sendRequest, so object[0] is the trimmed nickname that was
		// sent.
		if(index==1){
			editor_user.putString("nickName", (String) object[0]);
			editor_user.commit();
			Destroy();
		}
	}
	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		img_icon.setOnClickListener(this);
		save.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_back:
			Destroy();
			break; 
		case R.id.myinfo_save://保存
			String nick=edt_tex.getText().toString().trim();
			// Length is counted after trimming, with both bounds inclusive: " a " becomes "a" (1)
			// and is rejected, "ab" (2) passes, 13 characters are rejected.
			if(nick.length()>=2&&nick.length()<=12){
				// Array order must match threadRun and responseSuccessWork: nickname at 0, type at
				// 1, user id at 2.
				sendRequest(1, new Object[]{nick,"0",sp_user.getString("user_id", "")});
			}else{
				ShowDialog(getActivity(),
						getResources().getString(R.string.promt),
						getResources().getString(R.string.nick_length),
						getResources().getString(R.string.cancel));
			}
			break;
		case R.id.myinfo_icon:
			// Each sheet item starts an activity whose result returns to onActivityResult: the
			// camera under 1009, the gallery under 2008.
			new ActionSheetDialog(getActivity()).builder()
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
		// 裁剪图片
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 intent.putExtra("crop", "true");
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", 500);
		 intent.putExtra("outputY", 500);
		 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		 File F = FileUtils.createSDDirImage("userhead");
		 uritempFile = Uri.fromFile(F);
		 LogUtils.I("path="+F);
		 intent.putExtra("output", uritempFile);
		 // This extra uses the same key as the earlier outputFormat extra and replaces it, so the
		 // crop activity receives the string form.
		 intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		 startActivityForResult(intent, 90);
	}
	private void toUploadFile(Bitmap bitmap)
	{
		String fileKey = "headImage";
		UploadHeadUtil uploadUtil = new UploadHeadUtil();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		//时间,随机值,tonken组成加密
		String time=DateTimeUtils.getSystemTimeNotFomats();
		String number=StringUtil.getRandom();
		String TOKIN=sp_system.getString("token", "");
		String id=sp_user.getString("user_id", "");
		params.put("id", id);
		params.put("nonce",number);
		params.put("timestamp", time);
		try {
			// The signature hashes the token, timestamp and nonce; if SHA-1 is unavailable, the
			// stack trace is printed and the upload continues without a signature field.
			params.put("signature", SHA1.gen(TOKIN, time,number));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params.put("type", "1");
		uploadUtil.uploadFile( bitmap,fileKey, CommendRequest.FileUpPath,params);	
	}
	
	
	@Override
	public Map<String, Object> threadRun(int index, Object[] object) throws Exception {
		// Stays null for any index other than 1.
		Map<String, Object> map = null;
		if(index==1){
			Map<String, String> params = new HashMap<>();
			params.put("nickName", (String) object[0]);
			params.put("type", (String) object[1]);
			params.put("user_id", (String) object[2]);
			map = AnalyticalProcessing.ProceMethod(params, CommendRequest.API_URL,
					CommendRequest.TM_UPDATEINFO_CODE);
		}
		return map;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1009:
					// mFile is null again when the app was killed while the camera was open; the
					// camera wrote to the same fixed file.
					if (mFile == null) {
						mFile = FileUtils.createSDDirImage("photohead");
					}
					photoUri = Uri.fromFile(mFile);
					crop(photoUri);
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
					// The picked image is decoded only to check that it loads; crop works from the
					// URI, and the probe bitmap is recycled after the crop activity is started.
					try {
						Bitmap bitmap = BitmapTool.getBitmapFormUri(getApplicationContext(), photoUri);
						if (bitmap == null) {
							PromptMessage.show("\u65e0\u6cd5\u52a0\u8f7d\u6b64\u56fe\u7247");
							return;
						}
						crop(photoUri);
						bitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
						PromptMessage.show("\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519");
					}
					return;
				case 90:
					// Decodes the file the crop wrote (the same fixed file when the app was
					// killed meanwhile). A missing file gives null, and a null bitmap means no
					// upload starts.
					if (uritempFile == null) {
						uritempFile = Uri.fromFile(FileUtils.createSDDirImage("userhead"));
					}
					mBitmap=decodeUriAsBitmap(uritempFile);
					if(mBitmap!=null){
						handler.sendEmptyMessage(1);
					}
					break;
			}
		}
	}
	/**
	 * Opens the URI through the content resolver and decodes it. It returns null on an IOException
	 * such as a missing file, or when the data can't be decoded as an image.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	/**
	 * Created with the activity, so it handles messages on the main thread. 1 uploads mBitmap, 4
	 * marks the upload start, 5 carries progress in arg1, and 2 carries the server reply in obj.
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
				// catch with the failure prompt.
				String result = String.valueOf(msg.obj);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A missing or null status skips both the image update and the failure prompt.
					if (!jsonObject.isNull("status")) {
						String code = jsonObject.getString("status");
						if (Integer.parseInt(code) == 200) {
							String url =jsonObject.getString("headImage");
							LogUtils.I("json==="+jsonObject);
							LogUtils.I("url==="+url);
							ImageLoader.getInstance().displayImage(url, img_icon, option);
							// The view always shows the new URL, but it is stored in preferences
							// only when Thomaslication.lication() is non-null.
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
	/*相机拍照*/
	private void takePhoto() {
		// With no mounted external storage, nothing is launched and no prompt is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Assigned before launch so the 1009 result can find the photo the camera wrote.
			mFile = FileUtils.createSDDirImage("photohead");
			Uri uri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1009);
		}
	}

	/*
	 * 从相册选择
	 */
	private void photo() {
		// Picks from external media images; the chosen URI comes back as data.getData() under
		// 2008.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2008);
	}


	@Override
	public void onUploadProcess(int uploadSize) {
		// The listener callbacks do no UI work themselves; each one wraps its values in a message
		// for the handler.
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
