/*
 * Account settings screen: it shows the stored login phone number, opens the password and phone
 * change screens, and logs out. Logout is confirmed in a dialog and then sent as a logout request
 * with the user id. On success it marks "userloginout" as "1" in the "login" preferences and
 * broadcasts "clears". It then finishes every activity tracked by MyActivityManager, opens the
 * login screen and finishes itself.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.community.MyActivityManager;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class AcountSetActivity extends BaseWorkActivity implements
		View.OnClickListener {
	private LinearLayout line_back;
	private RelativeLayout rel_num;
	private RelativeLayout rel_pass;
	private TextView tex_out;
	private TextView tex_mobile;
	public static final String TAG = "Thomas/AcountSetActivity";
	/**
	 * Stays "" when no userName is stored, and then the text view keeps its layout text.
	 */
	private String mobile = "";
	/**
	 * Only the logout index builds a request, from params[0] as the user id; any other index
	 * returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] params)
			throws Exception {
		Map<String, Object> map = null;
		 if(index ==RequestNumber.TM_LOGOUT_INDEX){
			Map<String, String> map2 = new HashMap<String, String>();
			 map2.put("user_id", (String)params[0]);
			 map = AnalyticalProcessing.ProceMethod(map2,
					CommendRequest.API_URL, CommendRequest.TM_LOGOUT_CODE);
			
		 }
		return map;
	}

	@Override
	protected void initBaseView() {
		line_back = (LinearLayout) findViewById(R.id.acountset_back);
		rel_num = (RelativeLayout) findViewById(R.id.change_number);
		rel_pass = (RelativeLayout) findViewById(R.id.change_psd);
		tex_out = (TextView) findViewById(R.id.out_login);
		tex_mobile = (TextView) findViewById(R.id.user_moblie);
		
		//获取用户登录手机号，然后显示
		mobile = sp_user.getString("userName", "");
		if(!mobile.equals("")){
			tex_mobile.setText(mobile);
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_acountset, null);
	}

	@Override
	protected void clickListener() {
		rel_num.setOnClickListener(this);
		rel_pass.setOnClickListener(this);
		tex_out.setOnClickListener(this);
		line_back.setOnClickListener(this);
	}

	@Override
	public void responseSuccessWork(Object response, int index, Object[] param) {
		super.responseSuccessWork(response, index, param);
		// The flag is written and "clears" broadcast before the activities are finished, so those
		// steps happen before the login screen opens.
		if (index == RequestNumber.TM_LOGOUT_INDEX) {
			LogUtils.I("退出登录");
			SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userloginout","1");
			editor.commit();
			sendBroadcast(new Intent("clears"));
			MyActivityManager mam = MyActivityManager.getInstance();
			mam.finishAllActivity();
			MonitorActivity(LoginsActivity.class);
			Destroy();
		}
	}

	/**
	 * No extra handling on failure, so the local session stays as it was.
	 */
	@Override
	public void responseFailsWork(int index, int type) {
		super.responseFailsWork(index, type);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acountset_back:

			Destroy();
			break;
		case R.id.change_psd:
			MonitorActivity(UpdatePassActivity.class);
			break;
		case R.id.change_number:
			MonitorActivity(UpdatePhoneActivity.class);
			break;
		case R.id.out_login:
		
			// The logout request is sent only from the dialog's confirm button; cancel does
			// nothing here.
			ShowDialog(this, getResources().getString(R.string.exit_account),
					getResources().getString(R.string.exit_msg),
					getResources().getString(R.string.confirm),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//退出通知服务器
							sendRequest(RequestNumber.TM_LOGOUT_INDEX,
									new Object[]{sp_user.getString("user_id", "")});
						}
					}, getResources().getString(R.string.cancel));

			break;

		default:
			break;
		}

	}
}
