/*
 * Binds a new phone number to the logged-in account in two round trips. The first is a captcha
 * request for the typed number. The second is an update request carrying the user id, the number,
 * the area code from the country picker and a six-digit code. threadRun maps each request code to
 * its own field set; responseSuccessWork starts the countdown after the captcha request and closes
 * the screen after the update. The country name and code return from CountryPageActivity through
 * onActivityResult. While the countdown runs, both the on-screen back button and the hardware back
 * key ask for confirmation before leaving.
 */
package com.alvonia.thomastoothbrush.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.rewrite.MyCountTimer;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.CountryPageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码
 *
 */
public class UpdatePhoneActivity extends BaseWorkActivity implements
		View.OnClickListener {
	private LinearLayout break_run_tv;//返回按钮
	private RelativeLayout country;//区域选项容器
	private LinearLayout share_li;//确认按钮
	/**
	 * Passed to MonitorForResultActivity and matched in onActivityResult, so the country picker's
	 * result can be recognised.
	 */
	private static final int RUQUEST_COUNTRY = 1;

	private DeleteEditText input_phone, input_code;//手机号，校验码输入框
	private TextView country_code;//国家代号
	private TextView country_select_tv;//选择的国家
	private TextView send_security_code_tv;//发送验证码
	private TextView tex_promt;//提示文字
	

	/**
	 * Created in initBaseView; its isWait result decides whether leaving the screen asks for
	 * confirmation first.
	 */
	private MyCountTimer timeCount;

	@Override
	protected void initBaseView() {
		break_run_tv = (LinearLayout) findViewById(R.id.break_run_tv);
		country = (RelativeLayout) findViewById(R.id.country);
		share_li = (LinearLayout) findViewById(R.id.share_li);

		input_phone = (DeleteEditText) findViewById(R.id.input_phone);
		input_code = (DeleteEditText) findViewById(R.id.input_code);
		country_code = (TextView) findViewById(R.id.country_code);
		country_select_tv = (TextView) findViewById(R.id.country_select_tv);
		send_security_code_tv = (TextView) findViewById(R.id.send_security_code_tv);
		tex_promt = (TextView) findViewById(R.id.update_promt);

		// Sets the label text and colour before the timer is given the same TextView.
		send_security_code_tv.setText(getString(R.string.send_security_code));
		send_security_code_tv.setTextColor(0xff333333);
		// The timer receives the send-code label, the phone field and two colours.
		timeCount = new MyCountTimer(send_security_code_tv, input_phone,
				0xff333333, 0xff999999);
		//获取存在本地的当前用户的手机号
		String num = sp_user.getString("userName", "");
		// The current number is read from the userName preference; if nothing is stored, the
		// prompt shows its text with an empty number.
		tex_promt.setText(getString(R.string.now_phonenum) + num + "\n"
				+ getString(R.string.change_phonenum));
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_update_phone, null);
	}

	@Override
	protected void clickListener() {
		break_run_tv.setOnClickListener(this);
		country.setOnClickListener(this);
		send_security_code_tv.setOnClickListener(this);
		share_li.setOnClickListener(this);
	}

	@Override
	public Map<String, Object> threadRun(int requestCode, Object[] parameter)
			throws Exception {
		Map<String, Object> map = null;
		// Parameters are [phone, captchaType] from the send-code click, where "4" is the binding
		// type.
		if (requestCode == RequestNumber.TM_CAPTCHA_INDEX) {// 发送校验码
			Map<String, String> pate = new HashMap<String, String>();
			pate.put("userPhone", (String) parameter[0]);//用户手机号
			pate.put("captchaType", (String) parameter[1]);//绑定新手机号
			map = AnalyticalProcessing.ProceMethod(pate, CommendRequest.API_URL,
					CommendRequest.TM_CAPTCHA_CODE);
		} else if (requestCode == RequestNumber.TM_UPDATEINFO_INDEX) {// 绑定新手机
			// Parameters are [user_id, "4", phone, area, captcha], in the order built by the
			// share_li click.
			Map<String, String> pate = new HashMap<String, String>();
			pate.put("user_id", (String) parameter[0]);//字段user_id，用户id
			pate.put("type", (String) parameter[1]);//字段type，值为3表示修改密码，为4表示绑定新手机
			pate.put("phone", (String) parameter[2]);//字段phone，值：手机号码
			pate.put("area", (String) parameter[3]);//手机区域编码
			pate.put("captcha", (String) parameter[4]);//验证码
			//绑定新手机
			map = AnalyticalProcessing.ProceMethod(pate, CommendRequest.API_URL,
					CommendRequest.TM_UPDATEINFO_CODE);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object data, int requestCode,
			Object[] parameter) {
		super.responseSuccessWork(data, requestCode, parameter);
		if (requestCode == RequestNumber.TM_CAPTCHA_INDEX) {// 发送校验码
			//开始倒计时
			timeCount.start();
		} else if (requestCode == RequestNumber.TM_UPDATEINFO_INDEX) {// 绑定新手机
			PromptMessage.show("修改成功");
			Destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previously shown country and code unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RUQUEST_COUNTRY://从国家选择界面返回
				//通过专用于activity之间传值的intent实例,调用getStringExtra()方法获取相应数据。使用"country"命名的数据
				country_select_tv.setText(data.getStringExtra("country"));
				// The share_li click later sends this text as the area field.
				country_code.setText(data.getStringExtra("code"));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == break_run_tv) {//返回按钮的监听事件，如果倒计时未结束，则提示用户，否则直接销毁界面
			if (timeCount != null) {
				// In the dialog, the listener attached to the bleck label closes the screen, while
				// the wait label gets no listener.
				if (timeCount.isWait()) {
					ShowDialog(getActivity(),
							getString(R.string.promt),
							getString(R.string.message_delay),
							getString(R.string.bleck), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Destroy();
								}
							}, getString(R.string.wait));
				} else
					Destroy();
			} else
				Destroy();
		} else if (v == send_security_code_tv) {//点击验证码
			String mobile = input_phone.getText().toString().trim();//获取手机号
			// 手机号合格性校验
			if (StringUtil.isMobileNum(mobile) && mobile.length() > 0) {
				sendRequest(RequestNumber.TM_CAPTCHA_INDEX, new Object[] {
						mobile, "4" });//绑定新手机号
			} else {
				// 提示用户，校验失败
				ShowDialog(
						this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.regis_unusual),
						getResources()
								.getString(R.string.cancel));
			}
		} else if (v == country) {//点击跳转到国家选择界面
			// Opens the picker with an empty Bundle; the result arrives in onActivityResult under
			// RUQUEST_COUNTRY.
			MonitorForResultActivity(CountryPageActivity.class, RUQUEST_COUNTRY,
					new Bundle());
		} else if (v == share_li) {
			// The checks run in order: first a valid non-empty number, then a code of exactly six
			// characters. Only when both pass is the request sent; otherwise a dialog names the
			// first check that failed.
			String usphone = input_phone.getText().toString().trim();//手机号
			String code = input_code.getText().toString().trim();//验证码
			// Whatever country_code currently shows is sent as the area code, including its
			// initial text if no country has been picked.
			String areacode = country_code.getText().toString().trim();//区域编码
			// 获取已经登录用户的用户id
			String user_id = sp_user.getString("user_id", "");
			// 手机号码验证，为空或长度为0，则提示用户
			if (StringUtil.isMobileNum(usphone) && usphone.length() != 0) {
				//验证码
				if (code.length() == 6) {
					//判断通过，向服务器发送请求
					sendRequest(RequestNumber.TM_UPDATEINFO_INDEX, new Object[] {
							user_id, "4", usphone, areacode, code });
				} else {
					// 提示用户，校验失败
					ShowDialog(
							this,
							getResources().getString(R.string.promt),
							getResources().getString(R.string.regis_code),
							getResources()
									.getString(R.string.cancel));
				}
			} else {
				// 提示用户，校验失败
				ShowDialog(
						this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.regis_unusual),
						getResources()
								.getString(R.string.cancel));
			}
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back-button logic so the hardware key behaves the same way. Returning true
		// consumes the key, so super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timeCount != null) {
				if (timeCount.isWait()) {
					ShowDialog(getActivity(),
							getString(R.string.promt),
							getString(R.string.message_delay),
							getString(R.string.bleck), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Destroy();
								}
							}, getString(R.string.wait));
				} else
					Destroy();
			} else
				Destroy();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
