/*
 * Edits the current toothbrush's baby profile (nickname and sex), deletes the toothbrush, and
 * replaces its head image. Taps either start sub-activities, whose results come back through
 * onActivityResult, or send requests, whose parameters threadRun builds by id and whose success
 * responseSuccessWork handles. The image path runs camera (1009) or gallery (2008), then crop
 * (90), then decode, then handler message 1 and toUploadFile. The upload listener callbacks post
 * messages 4, 5 and 2 back to the handler. The device preferences keys toothId, nickName, sex and
 * headImage are read and written here, and mFile, uritempFile and mBitmap carry the image between
 * steps.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.community.MyActivityManager;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.filetools.UploadHeadUtil;
import com.alvonia.thomastoothbrush.location.EditSet12Activity;
import com.alvonia.thomastoothbrush.operation.BoothBrushAddActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.ActionSheetDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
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

/**
 * 牙刷信息
 */
public class BrushInfoActivity extends BaseWorkActivity implements View.OnClickListener,UploadHeadUtil.OnUploadProcessListener{
	private LinearLayout line_back;//返回
	private TextView tex_name,tex_sex;//宝宝昵称    性别    
	private ImageView img_icon;//头像
	private RelativeLayout rel_name,rel_sex;
	private TextView tex_del,tex_save;
	/**
	 * Set only just before the update request, so responseSuccessWork stores the value that was
	 * actually sent.
	 */
	private int sex_type = 1;//1表示男 2 表示女
	
	@Override
	public Map<String, Object> threadRun(int id, Object[] data) throws Exception {
		Map<String, Object> map = null;
		// Delete expects four entries in data: user id, toothId, captcha and phone number; the
		// delete button sends null for the last two.
		if (id == RequestNumber.TM_TOOTH_DELETE_CODE) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id",(String)data[0]);
			params.put("toothId",(String)data[1]);
			params.put("captcha", (String)data[2]);
			params.put("phoneNumber",(String)data[3]);
			map = AnalyticalProcessing.Common(params, CommendRequest.API_URL, CommendRequest.TM_TOOTH_DELETE_CODE);
		}else if(id == RequestNumber.TM_TOOTH_UPDATE_BABYINFO_CODE){
			Map<String, String> params = new HashMap<String, String>();
			params.put("toothId",(String)data[0]);
			params.put("nickName",(String)data[1]);
			params.put("sex", (String)data[2]);
			map = AnalyticalProcessing.Common(params, CommendRequest.API_URL, CommendRequest.TM_TOOTH_UPDATE_BABYINFO_CODE);
		}
		return map;
	}
	@Override
	public void responseSuccessWork(Object result, int id, Object[] data) {
		Log.i("Thomas/BaseActivity", "删除牙刷成功"+ThomasActivity.list.size());
		if (id == RequestNumber.TM_TOOTH_DELETE_CODE) {
			//表示只有一把刷 做处理 
			if(ThomasActivity.list.size() == 1){
				MyActivityManager mam = MyActivityManager.getInstance();  
				mam.finishAllActivity();
				MonitorActivity(BoothBrushAddActivity.class);
				Destroy();
			}else{
				// With other toothbrushes left, an "addbooths" broadcast is sent and only this
				// screen closes.
				Intent intent  = new Intent();
				intent.setAction("addbooths");
				sendBroadcast(intent);
				Destroy();
			}
		}else if(id == RequestNumber.TM_TOOTH_UPDATE_BABYINFO_CODE){
			//更新保存本地信息
			editor_device.putString("sex", sex_type+"");
			editor_device.putString("nickName", tex_name.getText().toString().trim());
			editor_device.commit();
			Destroy();
		}
		
		// Runs after Destroy in both branches.
		super.responseSuccessWork(result, id, data);
	}
	
	@Override
	protected void initBaseView() {
		line_back = (LinearLayout)findViewById(R.id.brushinfo_back);//返回		
		tex_name = (TextView)findViewById(R.id.brushinfo_name);//宝宝昵称
		tex_sex = (TextView)findViewById(R.id.brushinfo_sex);//性别
		img_icon = (ImageView)findViewById(R.id.brushinfo_icon);//头像
		tex_del = (TextView)findViewById(R.id.brushinfo_del);//删除
		tex_save = (TextView)findViewById(R.id.brushinfo_save);//保存
		rel_name = (RelativeLayout)findViewById(R.id.brushinfo_name_rel);//修改宝宝昵称
		rel_sex = (RelativeLayout)findViewById(R.id.brushinfo_sex_rel);//修改性别
		// An empty headImage falls back to the bundled icon; otherwise the URL is loaded by
		// ImageLoader.
		String url = sp_device.getString("headImage", "");
		LogUtils.I(url+"牙刷");
		if(url.equals(""))
			img_icon.setImageResource(R.drawable.watch_icon);
		else
			ImageLoader.getInstance().displayImage(url,img_icon);
		String name = sp_device.getString("nickName", "");
		tex_name.setText(name);
		// Any stored value other than "1", including an empty one, is shown as girl.
		if(sp_device.getString("sex", "").equals("1"))
			tex_sex.setText(getString(R.string.sex_boy));
		else
			tex_sex.setText(getString(R.string.sex_girl));
		
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_brushinfo,null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		tex_del.setOnClickListener(this);
		tex_save.setOnClickListener(this);//保存
		rel_name.setOnClickListener(this);//修改宝宝昵称
		rel_sex.setOnClickListener(this);//修改性别
		img_icon.setOnClickListener(this);//更换头像
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.brushinfo_back:
			Destroy();
			break;
		case R.id.brushinfo_save://保存
			// Checks run in order: emoji first, then a minimum length of 2, so "A" is rejected
			// with the length dialog.
			boolean isEmjob = StringUtil.containsEmoji(tex_name.getText().toString());
			if (isEmjob) {
				PromptMessage.show("昵称不能有表情");
				return;
			}
			if(tex_name.getText().length()< 2){
				ShowDialog(getActivity(), 
		        		   getResources().getString(R.string.promt), 
		        		   getResources().getString(R.string.nick_length),
		        		   getResources().getString(R.string.cancel));
				return ;
			}
			// Sex is read back from the displayed label: the boy label maps to 1.
			if(tex_sex.getText().toString().equals(getString(R.string.sex_boy)))
				sex_type = 1;
			else
				sex_type = 2;
			sendRequest(RequestNumber.TM_TOOTH_UPDATE_BABYINFO_CODE, new Object[]{sp_device.getString("toothId", ""),tex_name.getText().toString().trim(),sex_type+""});
			
			break;
		case R.id.brushinfo_icon://更换头像
			// Both sheet entries start the image path: the camera item calls takePhoto and the
			// album item calls photo.
			new ActionSheetDialog(this)
	        .builder()
	        .setTitle(getResources().getString(R.string.uploading_im))
	        .setCancelable(false)
	        .setCanceledOnTouchOutside(true)
	        .addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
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
		case R.id.brushinfo_name_rel://修改宝宝昵称
			// Request code 1 is matched in onActivityResult, which reads the edited text from the
			// "input" extra.
			Bundle bundle = new Bundle();
			bundle.putString("cancel",getResources().getString(R.string.cancel));
			bundle.putString("name",getResources().getString(R.string.update_nicname));
			bundle.putString("save",getResources().getString(R.string.editset_save));
			bundle.putString("prompt",getResources().getString(R.string.update_nicname));
			bundle.putString("content", tex_name.getText().toString().trim());
			bundle.putInt("request_code", 1);
			bundle.putInt("type", InputType.TYPE_CLASS_TEXT);
			MonitorForResultActivity(EditSet12Activity.class,1,bundle);
			break;
		case R.id.brushinfo_sex_rel://修改性别
			// Passes the current label; the chosen label comes back in the "sex" extra under
			// request code 2.
			Bundle bundle1 = new Bundle();
			bundle1.putString("sex",tex_sex.getText().toString());
			MonitorForResultActivity(ChooseSexActivity.class,2,bundle1);
			break;
		case R.id.brushinfo_del://删除牙刷
			// The delete request is sent only from the dialog's confirm button, using the stored
			// user id and toothId.
			ShowDialog(getActivity(), 
					   getResources().getString(R.string.promt), 
					   getResources().getString(R.string.del_brush_promt),
					   getResources().getString(R.string.confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String uid = sp_user.getString("user_id", "");
								String id = sp_device.getString("toothId", "");
								sendRequest(RequestNumber.TM_TOOTH_DELETE_CODE, new Object[]{uid,id,null,null});
							}
						},
						getResources().getString(R.string.cancel));
			break;
		}
		
		
	}
	/**
	 * Shows a prompt with the no_admin message and a single cancel button.
	 */
	public void showDialog() {
		 ShowDialog(this, getResources().getString(R.string.promt), 
				 getResources().getString(R.string.no_admin),
				 getResources().getString(R.string.cancel));
	  }
	
	private void takePhoto() {
		// Without mounted external storage nothing happens and no message is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Static, so the target file is shared with the 1009 result branch, which recreates it
            // when it is null.
            mFile = FileUtils.createSDDirImage("photohead");
            Uri photoUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1009);
        }
	}

	private void photo(){
    	Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
    	albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    	startActivityForResult(albumIntent, 2008);		    
	}
	private Uri photoUri;  
	/**
	 * 系统的截图
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Asks the system cropper for a square 500 by 500 image written to the "userhead" file;
		// the result returns under request code 90.
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		intent.setDataAndType(uri, "image/*");
		
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		File file = FileUtils.createSDDirImage("userhead");
		// Kept in a field because the request 90 branch decodes this same URI.
		uritempFile = Uri.fromFile(file);
		LogUtils.I("path="+file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 90);
	}
	public static File mFile;
	public static String photoName = "head.jpg";
	/**
	 * Created on the activity's thread, so listener callbacks that post here have their UI work
	 * run on that thread. Codes: 1 starts the upload, 4 shows progress, 5 reports progress, and 2
	 * handles the server reply.
	 */
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 1:		
				// mBitmap was set by the request 90 branch just before this message was sent.
				toUploadFile(mBitmap);
    			break;
    		case 2:	
    			System.out.println("上传完成...");
				dismissProgress();
    			// msg.obj is the reply text passed to onUploadDone.
    			String result = String.valueOf(msg.obj);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A reply without "status" is logged nowhere and leaves the progress dismissed
					// and the old image showing.
					if(!jsonObject.isNull("status")){
						LogUtils.I("json===" + jsonObject);
						String code = jsonObject.getString("status");
						// Only status 200 shows the new bitmap and stores the returned URL; any
						// other status shows a failure message.
						if(Integer.parseInt(code) == 200){
							String url = jsonObject.getString("headImage");
							LogUtils.I("url===" + url);
							img_icon.setImageBitmap(mBitmap);
							// The URL is stored only when Thomaslication.lication() is not null,
							// but the image is shown either way.
							if(Thomaslication.lication() != null){
								editor_device.putString("headImage", jsonObject.getString("headImage"));
								editor_device.commit();
							}
						}else{
							PromptMessage.show("上传失败...");
						}
					}
				} catch (JSONException e) {
					// Invalid JSON only dismisses the progress again and prints the stack trace.
					dismissProgress();
					e.printStackTrace();
				}
    			break;
    		case 4://开始上传
    			System.out.println("开始上传...");
				showProgress();
    			break;
    		case 5:
    			// The uploaded size in arg1 is not used.
    			System.out.println("上传中...");
    			break;
			default:
				break;
			}
    		super.handleMessage(msg);
    	};
    };
    private Uri uritempFile;  
	/**
	 * 上传头像
	 */
	private void toUploadFile(Bitmap bitmap){
		String fileKey = "headImage";
		UploadHeadUtil uploadUtil = new UploadHeadUtil();
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态			

		Map<String, String> params = new HashMap<String, String>();
		// The signature is SHA1.gen over the token, the timestamp and the random nonce, and the
		// same timestamp and nonce are sent with it.
		String time = DateTimeUtils.getSystemTimeNotFomats();
    	String number = StringUtil.getRandom();
    	String TOKIN = sp_system.getString("token", "");
		String id = sp_device.getString("toothId", "");
		params.put("id", id);
		params.put("nonce", number);
		params.put("timestamp", time);
		try {
			String str  = SHA1.gen(TOKIN,time,number);
			params.put("signature", str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params.put("type", "3");
		uploadUtil.uploadFile(bitmap, 
						 fileKey, 
						 CommendRequest.FileUpPath,
						 params);
	}
	/**
	 * 进行上传监听
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		// Forwards to the handler as code 5 with the uploaded size in arg1.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}
	/**
	 * 初始化上传
	 */
	@Override
	public void initUpload() {
		// Forwards to the handler as code 4 so the progress shows on the handler's thread.
		Message msg = Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}
	/**
	 * 上传完成
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Forwards to the handler as code 2 with the response code in arg1 and the reply text in
		// obj.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The nickname result is applied whenever data is present, without checking resultCode.
		if(requestCode == 1){
			if(data!=null){
				Log.i("Thomas/BaseActivity", "更新昵称:"+data.getStringExtra("input"));
				tex_name.setText(data.getStringExtra("input"));
			}
		}else if(requestCode == 2){
			if(resultCode == RESULT_OK){
				// Only a RESULT_OK answer changes the label.
				String sex = data.getStringExtra("sex");
				tex_sex.setText(sex);
			}
		}
		// The image request codes 1009, 2008 and 90 are handled only on RESULT_OK; a cancelled
		// camera, gallery or crop does nothing.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 1009://拍照
					// mFile is null again when the app was killed while the camera was open; the
					// camera wrote to the same fixed file.
					if (mFile == null) {
						mFile = FileUtils.createSDDirImage("photohead");
					}
					photoUri = Uri.fromFile(mFile);
					crop(photoUri);
					break;
				case 2008://相册
					if(data == null){
						PromptMessage.show("选择图片文件出错");
						return;
					}
					photoUri = data.getData();
					if(photoUri == null){
						PromptMessage.show("选择图片文件出错");
						return;
					}
					Log.i("Thomas/BaseActivity", "图片的uri"+photoUri);
					try {
						// Decodes the picked image once just to confirm it is readable; that
						// bitmap is recycled after the crop is started, since the crop output is
						// decoded again later.
						Bitmap bitmap = BitmapTool.getBitmapFormUri(getApplicationContext(),photoUri);
						if(bitmap == null){
							PromptMessage.show("无法加载此图片");
							return;
						}else{
							crop(photoUri);
							bitmap.recycle();
						}
					} catch (IOException e) {
						e.printStackTrace();
						PromptMessage.show("选择图片文件出错");
					}
					break;
				case 90://截图完成
					
					// If the cropped file cannot be decoded, nothing is uploaded and no message is
					// shown. After a kill the crop wrote to the same fixed file.
					if (uritempFile == null) {
						uritempFile = Uri.fromFile(FileUtils.createSDDirImage("userhead"));
					}
					mBitmap = decodeUriAsBitmap(uritempFile);
					if(mBitmap!=null){
						// Upload starts through the handler with message 1 rather than directly.
						handler.sendEmptyMessage(1);
					}
						
						
					break;
				default:
					break;
			}
		}
	}
	
	private Bitmap mBitmap;
	/**
	 * Returns null when the file cannot be opened or read.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        // Also returns null when the file opens but BitmapFactory cannot decode it.
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


}
