/*
 * Registers an account with a phone number, an SMS code, a password and a country area code. The
 * send-code button checks the phone and sends TM_CAPTCHA_INDEX; when it succeeds the countdown
 * timer starts. The sign-up button validates every field and sends TM_REGIS_INDEX with an MD5 of
 * the password. threadRun turns each index and its argument array into the request map. On a
 * successful registration the returned account is stored in the user preferences and the "login"
 * preferences, SetInfoActivity opens with uid and name, and this screen closes. While the timer is
 * waiting, back asks for confirmation first.
 */
package com.alvonia.thomastoothbrush.operation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.Validator;
import com.alvonia.thomastoothbrush.account.AgreementActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.entitys.RegistEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.rewrite.MyCountTimer;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.CountryPageActivity;

import java.util.HashMap;
import java.util.Map;

//注册
public class SignupActivity extends BaseWorkActivity implements View.OnClickListener {

	private LinearLayout break_run_tv;
	private TextView country_select_tv,agreement,country_code;
    private RelativeLayout country;
	private DeleteEditText input_phone,input_code,input_pass;
	private Button signup_bt;
	private TextView send_security_code_tv;
	/**
	 * Drives the send-code label between the two colours given below; its isWait state decides
	 * whether leaving needs confirmation.
	 */
	private MyCountTimer timeCount;
    /**
     * Request code for CountryPageActivity, matched in onActivityResult.
     */
    private final static int RUQUEST_COUNTRY = 1;
	@Override
	protected void initBaseView() {
		break_run_tv = (LinearLayout) findViewById(R.id.break_run_tv);
		country = (RelativeLayout) findViewById(R.id.country);
		agreement = (TextView) findViewById(R.id.agreement);
		country_code = (TextView) findViewById(R.id.country_code);
		input_phone = (DeleteEditText) findViewById(R.id.input_phone);
		input_code = (DeleteEditText) findViewById(R.id.input_code);
		input_pass = (DeleteEditText) findViewById(R.id.input_pass);
		signup_bt = (Button) findViewById(R.id.signup_bt);
		country_select_tv= (TextView) findViewById(R.id.country_select_tv);	
		send_security_code_tv = (TextView) findViewById(R.id.send_security_code_tv);
		send_security_code_tv.setText(getString(R.string.send_security_code));
		send_security_code_tv.setTextColor(0xFF333333);
		timeCount = new MyCountTimer(send_security_code_tv, input_phone, 0xFF333333, 0xFF999999);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String phone = bundle.getString("login_phone");
			// When the "login_phone" key is missing, phone is null, !"".equals(null) is true, and
			// setText(null) leaves the field empty.
			if(!"".equals(phone)){
				input_phone.setText(phone);
			}
		}
	}
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_signup, null);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 super.onActivityResult(requestCode, resultCode, data);
			 	// The country picker must return "country" and "code" extras; the code goes into
			 	// country_code, which is read as area on registration.
			 	if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case RUQUEST_COUNTRY:
						 	country_select_tv.setText(data.getStringExtra("country"));
						   country_code.setText(data.getStringExtra("code"));
						break;
					}
			 	}
    }
	@Override
	protected void clickListener() {
		break_run_tv.setOnClickListener(this);
		send_security_code_tv.setOnClickListener(this);
		signup_bt.setOnClickListener(this);
		agreement.setOnClickListener(this);
		country.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.break_run_tv:// 返回
			// While the countdown runs, a dialog appears whose first button's listener closes the
			// screen; otherwise the screen closes at once.
			if(timeCount !=null){
				if(timeCount.isWait()){
					ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.message_delay), getString(R.string.bleck), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Destroy();
						}
					}, getString(R.string.wait));
				}else{
					Destroy();

				}
			}else {
				Destroy();
			}
			break;
		case R.id.send_security_code_tv://验证码
			String phone = input_phone.getText().toString().trim();
			//手机号
			if(StringUtil.isMobileNum(phone) && phone.length() >0){
				sendRequest(RequestNumber.TM_CAPTCHA_INDEX, new Object[]{phone,"0"});
			}else{
				ShowDialog(this, getResources().getString(R.string.promt),getResources().getString(R.string.regis_unusual), getResources().getString(R.string.cancel));
			}
			break;
		case R.id.country://选择国家
			Bundle bundle = new Bundle();
			MonitorForResultActivity(CountryPageActivity.class, RUQUEST_COUNTRY, bundle);
			break;
		case R.id.agreement://服务协议
			MonitorActivity(AgreementActivity.class);
			break;
		case R.id.signup_bt://注册
			String usphone = input_phone.getText().toString().trim();
			String code = input_code.getText().toString().trim();
			String pass = input_pass.getText().toString().trim();
			String area = country_code.getText().toString().trim();
			//判断手机号码是否合法
			if(!StringUtil.isMobileNum(usphone)|| usphone.length() ==0){
				ShowDialog(this, getResources().getString(R.string.promt),getResources().getString(R.string.regis_unusual), getResources().getString(R.string.cancel));
			}else if(input_code.length() != 6){
				ShowDialog(this, getResources().getString(R.string.promt),getResources().getString(R.string.regis_code), getResources().getString(R.string.cancel));
			}else if(pass.length() < 6 || pass.length() >12){
				ShowDialog(this, getResources().getString(R.string.promt),getResources().getString(R.string.regis_pass), getResources().getString(R.string.cancel));
			}else if(!Validator.isPassword(pass)){
				ShowDialog(this,getResources().getString(R.string.promt),"密码格式错误", getResources().getString(R.string.cancel));
			}else{
				// Only the MD5 hash of the password is sent; area is the code chosen in the
				// country picker.
				sendRequest(RequestNumber.TM_REGIS_INDEX,new Object[]{usphone,Md5.MD5(pass),code,area});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each argument array must follow the order used by its sendRequest call, since positions are
	 * mapped to keys here.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] object)
			throws Exception {
		Map<String, Object> result = null;
		Map<String, String> map = null;
		if(index == RequestNumber.TM_REGIS_INDEX){
			map = new HashMap<String, String>();
			map.put("userName", (String) object[0]);
			map.put("password", (String) object[1]);
			map.put("captcha", (String) object[2]);
			map.put("area", (String) object[3]);
			result = AnalyticalProcessing.Regist(map, CommendRequest.API_URL, CommendRequest.TM_REGIS_CODE);
		}else if(index == RequestNumber.TM_CAPTCHA_INDEX){
			map = new HashMap<String, String>();
			map.put("userPhone", (String) object[0]);
			map.put("captchaType", (String) object[1]);
			result = AnalyticalProcessing.ProceMethod(map, CommendRequest.API_URL, CommendRequest.TM_CAPTCHA_CODE);
		}
		return result;
	}
	
	@Override
	public void responseSuccessWork(Object result, int index,Object[] object) {
		super.responseSuccessWork(result, index, object);
		if(index == RequestNumber.TM_CAPTCHA_INDEX){
			// The countdown starts only after the code request succeeds, so after a failed send
			// the button can still be used.
			timeCount.start();
		}else if(index == RequestNumber.TM_REGIS_INDEX){
			// For the registration index the result is cast directly to RegistEntity.
			RegistEntity entity = (RegistEntity) result;
			Bundle bundle = new Bundle();
			
			bundle.putString("uid", entity.getUser_id());
			bundle.putString("name", entity.getUserName());
			// Sets isFirstBind before opening SetInfoActivity with the new user's id and name.
			Thomaslication.isFirstBind = true;
			MonitorActivity(SetInfoActivity.class, bundle);
			//存入sp
			editor_user.putString("user_id", entity.getUser_id());
			editor_user.putString("userName", entity.getUserName());
			editor_user.putString("password", entity.getPassword());
			editor_user.putString("qrCode", entity.getQrCode());
			editor_user.commit();
			// The "login" preferences get the name and password returned by the server;
			// SetInfoActivity empties them again if the user backs out there.
			saveUserName(entity.getUserName(),entity.getPassword());
			if(timeCount !=null){
				timeCount.cancel();
			}
			Destroy();
		}
	}
	
	public void saveUserName(String name,String pass){
		SharedPreferences settings = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("pass", pass);
        editor.commit();
    	
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back button, the key is consumed both while the dialog is shown and when
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(timeCount !=null){
				if(timeCount.isWait()){
					ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.message_delay), getString(R.string.bleck), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Destroy();
						}
					}, getString(R.string.wait));
					return true;
				}
			}
			    Destroy();
			    return true;
		} else
			    return super.onKeyDown(keyCode, event);
	}
}
