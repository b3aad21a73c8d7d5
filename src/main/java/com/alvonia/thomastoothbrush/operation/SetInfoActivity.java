/*
 * Lets a newly registered user set a nickname and an optional head picture. The picture comes from
 * the camera (takePhoto, request 1009) or the gallery (photo, request 2008), and both are passed
 * to crop (request 90), which writes a square JPEG to a file. onActivityResult decodes that file
 * into mBitmap and posts message 1 to handler, which starts the upload. The upload listener
 * callbacks post messages 4, 5 and 2 back to the same handler, so the progress dialog and the
 * response parsing run on the handler's thread. The nickname is checked in onClick and sent as
 * request 1, whose success saves it and moves on to BoothBrushAddActivity.
 */
package com.alvonia.thomastoothbrush.operation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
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

//设置部分信息
public class SetInfoActivity extends BaseWorkActivity implements  View.OnClickListener,UploadHeadUtil.OnUploadProcessListener{
	  
	/**
	 * Camera output file, set in takePhoto and read back in onActivityResult case 1009; being
	 * static, one value is shared by all instances.
	 */
	public static File mFile;
	private static final String TAG = "Thomas/SetInfoActivity";
	private LinearLayout line_back;
	private DeleteEditText edt_nick;
	private ImageView img_icon;
	private TextView tex_next;
    private Uri photoUri;
    private String uid;
    /**
     * Target file of the crop, set in crop and decoded in case 90.
     */
    private Uri uritempFile;
    /**
     * Cropped picture, handed to handler message 1 for upload and recycled in message 2 once the
     * server reply is parsed.
     */
    private Bitmap mBitmap;
    private String username;
	@Override
	protected void initBaseView() {
		line_back = (LinearLayout) findViewById(R.id.setinfo_back);
		edt_nick = (DeleteEditText) findViewById(R.id.setinfo_nick);
		img_icon = (ImageView) findViewById(R.id.setinfo_icon);
		tex_next = (TextView) findViewById(R.id.setinfo_next);
		// uid is later sent as user_id with the nickname update; SignupActivity puts both "uid"
		// and "name" in the bundle that opens this screen.
		if(getIntent() !=null){
			uid = getIntent().getStringExtra("uid");
			username = getIntent().getStringExtra("name");
		}
	}

	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		// Index 1 is the nickname update sent from onClick; the saved value is read again from the
		// edit text, not taken from the request arguments.
		if(index ==1){
			editor_user.putString("nickName", edt_nick.getText().toString().trim());
			editor_user.commit();
		    MonitorActivity(BoothBrushAddActivity.class);
			Destroy();
		}
		super.responseSuccessWork(result, index, object);
	}
	

	@Override
	public void responseFailsWork(int index, int type) {
		super.responseFailsWork(index, type);
	}
	

	@Override
	protected View setConView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_setinfo, null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		img_icon.setOnClickListener(this);
		tex_next.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Leaving here empties the stored login name and password in the "login" preferences,
			// the same as the back button in onClick.
			saveUserName("", "");
			Destroy();
		    return true;
		} else
		    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setinfo_back://返回
			saveUserName("", "");
			Destroy();
			break;
		case R.id.setinfo_icon:
			// Either sheet item ends in crop: the camera item by way of case 1009 and the gallery
			// item by way of case 2008.
			new ActionSheetDialog(this)
			.builder()
			.setTitle(getResources().getString(R.string.uploading_im))
			.setCancelable(false)
			.setCanceledOnTouchOutside(true)
			.addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					takePhoto();
				}
			})
			.addSheetItem(getResources().getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					photo();
				}
			}).show();	
			break;
		case R.id.setinfo_next://提交完成
			
			String nick = edt_nick.getText().toString().trim();
			// Length is taken after trim: "" shows nick_length_0, "A" (1) or a 13-character name
			// shows nick_length, and "Tom" (3) is sent with type "0" and uid.
			if(nick.length() == 0){
				ShowDialog(getActivity(), getResources().getString(R.string.promt),getResources().getString(R.string.nick_length_0), getResources().getString(R.string.cancel));
			}else if(nick.length() < 2 || nick.length() > 12){
				ShowDialog(getActivity(), getResources().getString(R.string.promt),getResources().getString(R.string.nick_length), getResources().getString(R.string.cancel));
			}else{
				sendRequest(1,new Object[]{nick,"0",uid});
			}
			break;
		}
	}
	
	/**
	 * Writes both keys into the private "login" preferences file; commit writes synchronously
	 * before returning.
	 */
	public void saveUserName(String name,String pass){
		SharedPreferences settings = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("pass", pass);
        editor.commit();
    }

	
	/**
	 * Asks a crop activity to cut uri to a 1:1 square scaled to 500x500 and write it to a new
	 * "userhead" file, whose Uri is kept in uritempFile so case 90 can decode it.
	 */
	private void crop(Uri uri){
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);// 图片格式
			File file = FileUtils.createSDDirImage("userhead");
		
		uritempFile = Uri.fromFile(file);
		LogUtils.I("path="+file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
	    // This extra uses the same key as the one above, so it replaces the enum value, and the
	    // crop activity receives the format name as a String.
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 90: 裁剪结果
		startActivityForResult(intent, 90);
	}
	/**
	 * Sends the bitmap as "headImage" with id, nonce and timestamp, plus a SHA-1 signature over
	 * the stored token, the time and the nonce. If SHA-1 is unavailable the signature is left out
	 * and the upload still goes ahead. Progress and the result come back through onUploadProcess,
	 * initUpload and onUploadDone.
	 */
	private void toUploadFile(Bitmap bitmap) {
		UploadHeadUtil uploadUtil = new UploadHeadUtil();
		uploadUtil.setOnUploadProcessListener(this);
		String fileKey = "headImage";
		Map<String, String> params = new HashMap<String, String>();
		String time = DateTimeUtils.getSystemTimeNotFomats();;
		String nonce = StringUtil.getRandom();
		String token = sp_system.getString("token", "");
		String id = sp_user.getString("user_id", "");
		params.put("id",id);
		params.put("nonce", nonce);
		params.put("timestamp", time);
		
		try {
			params.put("signature", SHA1.gen(token,time, nonce));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		params.put("type", "1");
		uploadUtil.uploadFile(bitmap, fileKey, CommendRequest.FileUpPath, params);
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled camera or crop, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 90:	// 裁剪完成
					Log.i(TAG, "裁剪后");
					// uritempFile is null again when the app was killed while the crop was open.
					if (uritempFile == null) {
						uritempFile = Uri.fromFile(FileUtils.createSDDirImage("userhead"));
					}
					// If decoding fails mBitmap is null and no upload starts.
					mBitmap = decodeUriAsBitmap(uritempFile);
					if(mBitmap != null){
						handler.sendEmptyMessage(1);
					}
					break;
				 case 1009: // 拍照完成
					 // mFile is null again when the app was killed while the camera was open.
					 if (mFile == null) {
						 mFile = FileUtils.createSDDirImage("photohead");
					 }
					 // The camera wrote its picture into mFile, so that file is cropped next.
					 photoUri = Uri.fromFile(mFile);
					 crop(photoUri);
					 break;
				case 2008:
					// 读取相册缩放图片
					if (data == null) {
						PromptMessage.show("选择图片文件出错");
						return;
					}
					// The gallery returns a content Uri. It is loaded only to check that it can be
					// decoded, then cropped from the same Uri, and the loaded copy is freed.
					photoUri = data.getData();
					if (photoUri == null) {
						PromptMessage.show("选择图片文件出错");
						return;
					}
					try {
						Bitmap mBitmap = BitmapTool.getBitmapFormUri(
								getApplicationContext(), photoUri);
						if (mBitmap == null) {
							PromptMessage.show("无法加载此图片");
							return;
						}
						crop(photoUri);
						mBitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
						PromptMessage.show("选择图片文件出错");
					}
					break;
			   }
		}
	}
 /**
  * Reads the Uri through the content resolver; returns null when opening throws IOException or
  * when the data cannot be decoded.
  */
 private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bitmap;
    }
	private void takePhoto() {
		// Runs only when external storage is mounted; otherwise tapping the camera item does
		// nothing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mFile =FileUtils.createSDDirImage("photohead");
			Uri uri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1009);
		}
	}
	private void photo() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, 2008);
	}
	//上传处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 comes from onActivityResult; codes 4, 5 and 2 come from the upload listener
			// methods below.
			switch (msg.what) {
			case 1:
				toUploadFile(mBitmap);
				break;
			case 2:
				System.out.println("上传完成...");
				dismissProgress();
				// The reply must be JSON. A "status" of 200 shows the returned "headImage" URL and
				// stores it in the user preferences; any other status shows a failure toast; a
				// missing "status" shows nothing.
				String result=String.valueOf(msg.obj);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					
					if( !jsonObject.isNull("status")){
						String code=jsonObject.getString("status");
						if(Integer.parseInt(code) ==200){
							String url = jsonObject.getString("headImage");
							ImageLoader.getInstance().displayImage(url, img_icon, option);	
							//存入sp
							if(Thomaslication.lication() != null){
								editor_user.putString("headImage", url);
								editor_user.commit();
							}
						}else{
							PromptMessage.show("上传失败...");
						}
					}
					mBitmap.recycle();
				} catch (JSONException e) {
					dismissProgress();
					e.printStackTrace();
					PromptMessage.show("上传失败...");
				}
				break;
			case 4:
				System.out.println("开始上传...");
				showProgress();
				break;
			case 5:
				System.out.println("上传中...");
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onUploadProcess(int uploadSize) {
		// Each listener callback only forwards its data to handler, so all view changes happen on
		// the handler's thread.
		Message msg = Message.obtain();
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
	/**
	 * Only index 1 builds a request, and its argument order {nick, "0", uid} maps to nickName,
	 * type and user_id; any other index returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] object)
			throws Exception {
		Map<String, Object> result = null;
		Map<String, String> map = null;
		if(index ==1){
			map = new HashMap<String, String>();
			map.put("nickName", (String) object[0]);
			map.put("type", (String) object[1]);
			map.put("user_id", (String) object[2]);
			result = AnalyticalProcessing.ProceMethod(map, CommendRequest.API_URL, CommendRequest.TM_UPDATEINFO_CODE);
		}
		return result;
	}

}
