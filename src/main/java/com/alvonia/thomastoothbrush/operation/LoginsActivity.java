/*
 * Runs the phone-and-password sign-in screen. It checks the typed number and password, sends a
 * login request with the password MD5-hashed, and on success stores the returned profile in shared
 * preferences before asking for the user's devices. threadRun turns each request index and its
 * values array into API parameters, and responseSuccessWork handles the reply for the same index,
 * so the value order must match on both sides. The device reply picks the next screen. resIndex
 * and sendIndex each make one progress call do nothing, so the indicator stays up across the
 * chained login and device requests.
 */
package com.alvonia.thomastoothbrush.operation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.MyActivityManager;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginsActivity extends BaseWorkActivity implements OnClickListener {
	private final static String TAG = "Thomas/LoginsActivity";
	private TextView login_button;
	private TextView find_pass;
	private TextView sigin;

	private DeleteEditText input_login_phone;
	private DeleteEditText input_login_pass;

	private String phone;
	private String pass;
	
	/**
	 * Set to 1, 2 or 3 by the three third-party buttons in onClick, and put under ThirdType in the
	 * bundle built for a third-party reply.
	 */
	private int loginType;

	private String ThirdId = "";

	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
	 * the first press always shows the prompt.
	 */
	private long exitTim = 0L;

	private String App_key = "YOUR_WECHAT_APP_ID";
	private String App_Secret = "YOUR_WECHAT_APP_SECRET";

	/**
	 * One-shot flag: holds TM_LOGIN_INDEX from the moment a login request is sent until the next
	 * dismissProgress call clears it.
	 */
	private int resIndex = 0;
	/**
	 * One-shot flag: holds TM_GETALLINFO_INDEX from just before the device request until the next
	 * showProgress call clears it.
	 */
	private int sendIndex = 0;

	/**
	 * Binds the views and stores 1 under welcom in setting15. It then fills the phone field with
	 * the name that saveUserName last saved, and runs onNewIntent on the launch intent.
	 */
	@Override
	protected void initBaseView() {
		login_button = (TextView) findViewById(R.id.login_button);
		find_pass = (TextView) findViewById(R.id.find_pass);
		sigin = (TextView) findViewById(R.id.sigin_pass);
		input_login_phone = (DeleteEditText) findViewById(R.id.input_login_phone);
		input_login_pass = (DeleteEditText) findViewById(R.id.input_login_pass);
		saveWelcom(1);
		
		Log.i(TAG, "initBaseView()");

		SharedPreferences settings = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		settings.edit();
		String name = settings.getString("name", "");

		// An empty name means saveUserName has not stored anything yet, so the field stays blank.
		if (!name.equals("")) {
			input_login_phone.setText(name);

		}
		// onNewIntent is not called by the system for the intent that starts the activity, so
		// calling it here also checks that intent for the offline flag.
		onNewIntent(getIntent());

	}

	/**
	 * Shows the other_user_login prompt only when the offline extra is exactly "yes". A missing
	 * extra is caught by the null check before equals is called.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//是否重复登陆
		if (intent != null && intent.getStringExtra("offline") != null
				&& intent.getStringExtra("offline").equals("yes")) {
			ShowDialog(this, getResources().getString(R.string.promt),
					getString(R.string.other_user_login), getResources()
							.getString(R.string.cancel));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * commit writes synchronously and returns only after the value is stored.
	 */
	public void saveWelcom(int welcom){
		SharedPreferences settings = getSharedPreferences("setting15", Context.MODE_PRIVATE);
		Editor editor_start = settings.edit();
		editor_start.putInt("welcom", welcom);
		editor_start.commit();
	}
	
	
	/**
	 * Handles replies by request index. A login reply chains into the device request, a
	 * third-party reply may open the main screen, and the device reply chooses the next screen.
	 */
	@Override
	public void responseSuccessWork(Object response, int index, Object[] values) {
		super.responseSuccessWork(response, index, values);
		if(index == RequestNumber.TM_LOGIN_INDEX){
			User_Information information = (User_Information) response;
			if (information != null) {
				editor_user.putString("user_id", information.getUser_id());
				editor_user.putString("userName", information.getUserName());
				editor_user.putString("password", information.getPassword());
				editor_user.putString("qrCode", information.getQrCode());
				editor_user.putString("nickName", information.getNickName());
				editor_user.putInt("sex", information.getSex());
				editor_user.putString("headImage", information.getHeadImage());
				editor_user.putString("havePhone", information.getHavePhone());
				editor_user.putString("birthday", information.getBirthday());
				editor_user.putString("mobile", information.getMobile());
				editor_user.putString("area", information.getArea());
				editor_user.putInt("relation", information.getRelation());
				editor_user.putString("relationName",
						information.getRelationName());
				editor_user.putString("loginTime", information.getLoginTime());
				// The profile is committed before the device request is sent, so the later device
				// branch can read nickName and user_id.
				editor_user.commit();

				// Keeps the returned name for prefilling the phone field on the next launch.
				saveUserName(information.getUserName(), information.getPassword());
				String uid = information.getUser_id();
				// Set just before sendRequest, so only the showProgress call for this follow-up
				// request is skipped.
				sendIndex = RequestNumber.TM_GETALLINFO_INDEX;
				Thomaslication.isOut = false;
				SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
				Editor editor_start = settings.edit();
				editor_start.putString("userloginout", "2");
				editor_start.commit();
				sendRequest(RequestNumber.TM_GETALLINFO_INDEX,
						new Object[] { uid });
			}
		}else if(index == RequestNumber.TM_THIRDLONG_INDEX){
			dismissProgress();
			User_Information information = (User_Information) response;
			if (information != null) {
				// Only the exact string "0" stores the profile and opens the main screen. Any
				// other value, including null, takes the else branch. Unlike the phone login
				// branch, this branch stores no loginTime.
				if ("0".equals(information.getHavePhone())) {
					editor_user.putString("user_id", information.getUser_id());
					editor_user.putString("userName", information.getUserName());
					editor_user.putString("password", information.getPassword());
					editor_user.putString("qrCode", information.getQrCode());
					editor_user.putString("nickName", information.getNickName());
					editor_user.putInt("sex", information.getSex());
					editor_user.putString("headImage", information.getHeadImage());
					editor_user.putString("havePhone", information.getHavePhone());
					editor_user.putString("birthday", information.getBirthday());
					editor_user.putString("mobile", information.getMobile());
					editor_user.putString("area", information.getArea());
					editor_user.putInt("relation", information.getRelation());
					editor_user.putString("relationName",
							information.getRelationName());
					editor_user.commit();
					MonitorActivity(ThomasActivity.class);
					Destroy();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ThirdUUid", ThirdId);
					bundle.putInt("ThirdType", loginType);
				}
			}
		}else if(index == RequestNumber.TM_GETALLINFO_INDEX){
			// Set on every device reply, whether or not any devices came back.
			Thomaslication.isFirstBind = true;
			List<DeviceEntity> devices = (List<DeviceEntity>) response;
			// Only the first device's toothId is stored. With three devices, only devices.get(0)
			// is used.
			if (devices != null && devices.size()>0) {
				DeviceEntity device = devices.get(0);
				editor_device.putString("toothId", device.getToothId());
				editor_device.commit();
				MonitorActivity(ThomasActivity.class);
				Destroy();
			} else {
				String nickName = sp_user.getString("nickName", "");
				String uid = sp_user.getString("user_id", "");
				// An empty nickName opens SetInfoActivity with the uid and does not call Destroy.
				// A non-empty one opens BoothBrushAddActivity and closes this screen.
				if (nickName.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					MonitorActivity(SetInfoActivity.class, bundle);
				} else {
					MonitorActivity(BoothBrushAddActivity.class);
					Destroy();
				}

			}
		}
	}
	
	public void saveUserName(String name, String pass) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		Editor editor_start = settings.edit();
		editor_start.putString("name", name);
		editor_start.putString("pass", pass);
		editor_start.commit();
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_logins, null);
	}

	@Override
	protected void clickListener() {
		login_button.setOnClickListener(this);
		find_pass.setOnClickListener(this);
		sigin.setOnClickListener(this);

	}

	/**
	 * Builds the parameter map for the given index and passes it to AnalyticalProcessing. The
	 * values order is login: name, password, loginType; third-party: id, type, loginType,
	 * nickName; devices: user_id. An unknown index returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] values)
			throws Exception {
		Map<String, Object> map = null;
		if(index == RequestNumber.TM_LOGIN_INDEX){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", (String) values[0]);
			params.put("password", (String) values[1]);
			params.put("loginType", (String) values[2]);
			map = AnalyticalProcessing.Login(params, CommendRequest.API_URL, CommendRequest.TM_LOGIN_CODE);  
		}else if(index == RequestNumber.TM_THIRDLONG_INDEX){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userThirdID", (String) values[0]);
			params.put("thirdType", (String) values[1]);
			params.put("loginType", (String) values[2]);
			params.put("nickName", (String) values[3]);
			map = AnalyticalProcessing.Login(params, CommendRequest.API_URL, CommendRequest.TM_THIRDLONG_CODE);
		}else if(index == RequestNumber.TM_GETALLINFO_INDEX){
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", (String) values[0]);

			map = AnalyticalProcessing.AllDevice(params,
					CommendRequest.API_URL, CommendRequest.TM_GETALLINFO_CODE);
		}
		return map;
	}
	
	@Override
	public void responseFailsWork(int index, int failstype) {
		super.responseFailsWork(index, failstype);
		dismissProgress();
		
	}
	
	/**
	 * Two back presses within 2000 ms end the app. For example, a press at 10,000 shows the prompt
	 * and sets exitTim to 10,000. A press at 11,500 (gap 1,500) finishes all activities and exits,
	 * while a press at 12,500 (gap 2,500) shows the prompt again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTim > 2000) {
				PromptMessage.show("再按一次返回桌面!");
				exitTim = System.currentTimeMillis();

			} else {
				MyActivityManager mam = MyActivityManager.getInstance();
				mam.finishAllActivity();
				System.exit(0);
			}
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:

			phone = input_login_phone.getText().toString().trim();
			pass = input_login_pass.getText().toString().trim();

			// The password must be 6 to 12 characters after trimming, both ends included: 5 is
			// rejected and 12 is accepted.
			if (!StringUtil.isMobileNum(phone) || phone.length() <= 0) {
				ShowDialog(this, getResources().getString(R.string.promt),
						getResources().getString(R.string.regis_unusual),
						getResources().getString(R.string.cancel));

			} else if (pass.length() < 6 || pass.length() > 12) {
				ShowDialog(this, getResources().getString(R.string.promt),
						getResources().getString(R.string.regis_pass),
						getResources().getString(R.string.cancel));

			} else {
				// The password field is cleared before sending. resIndex is set first so the
				// dismissProgress that follows the login reply leaves the indicator showing.
				input_login_pass.setText("");
				resIndex = RequestNumber.TM_LOGIN_INDEX;
				// The array order matches threadRun's login branch: phone, MD5 of the password,
				// then "0" as loginType.
				sendRequest(RequestNumber.TM_LOGIN_INDEX, new Object[]{phone, Md5.MD5(pass), "0"});
			}
			break;
		case R.id.sigin_pass:
			input_login_pass.setText("");
			Bundle bundle = new Bundle();
			bundle.putString("login_phone", input_login_phone.getText().toString().trim());
			MonitorActivity(SignupActivity.class, bundle);
			break;

		case R.id.find_pass:
			input_login_pass.setText("");
			// The untrimmed text is tested here, so a field holding only spaces still passes the
			// phone to ForgetPassActivity.
			if (input_login_phone.getText().toString().equals("")) {
				MonitorActivity(ForgetPassActivity.class);
			} else {
				Bundle bundlet = new Bundle();
				bundlet.putString("phone", input_login_phone.getText()
						.toString());
				MonitorActivity(ForgetPassActivity.class, bundlet);
			}
			break;
		// These cases only show progress and record loginType (2, 1 or 3); no request is sent from
		// here.
		case R.id.qqlayout:
			showProgress();
			loginType = 2;
			break;
		case R.id.wacthlayout:
			showProgress();
			loginType = 1;
			break;
		case R.id.sinalayout:
			showProgress();
			loginType = 3;
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Skips exactly one hide while a login request is pending, then clears the flag so later calls
	 * hide normally.
	 */
	@Override
	public void dismissProgress() {
		if(resIndex == RequestNumber.TM_LOGIN_INDEX){
			resIndex = 0;
		}else{
			super.dismissProgress();
		}
	}
	
	/**
	 * Skips exactly one show when the device request is about to be sent, leaving the indicator
	 * from the login request on screen.
	 */
	@Override
	public void showProgress() {
		if(sendIndex == RequestNumber.TM_GETALLINFO_INDEX){
			sendIndex = 0;
		}else{
			super.showProgress();
		}
	}

}
