/*
 * Resets a forgotten password by phone number. The user enters a phone number and requests a
 * captcha of type "2". Only when that request succeeds does the countdown on the send label start.
 * Submitting checks the code, the new password and the phone number, then sends the password
 * MD5-hashed. The reset reply is handled like a login: the returned profile is committed to the
 * user preferences and the "login" preferences, and the user's devices are fetched. The screen
 * then goes to ThomasActivity if there are devices, to SetInfoActivity if the nickname is empty,
 * and otherwise to BoothBrushAddActivity. Leaving while the countdown runs asks for confirmation
 * first.
 */
package com.alvonia.thomastoothbrush.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.Validator;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.rewrite.MyCountTimer;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忘记密码界面
 *
 */
public class ForgetPassActivity extends BaseWorkActivity implements View.OnClickListener {

    private LinearLayout break_run_tv;
    private TextView send_security_code_tv;
    private DeleteEditText input_code, update_phone, update_pass;
    private Button find_pass_button;
    /**
     * Its isWait result decides whether leaving the page needs a confirmation dialog.
     */
    private MyCountTimer timeCount;
    /**
     * Reassigned from the phone field on every send or submit click.
     */
    private String phone;

    @Override
    protected void initBaseView() {
        break_run_tv = (LinearLayout) findViewById(R.id.break_run_tv);
        input_code = (DeleteEditText) findViewById(R.id.input_code);
        update_phone = (DeleteEditText) findViewById(R.id.update_phone);

        send_security_code_tv = (TextView) findViewById(R.id.send_security_code_tv);
        find_pass_button = (Button) findViewById(R.id.find_pass_button);
        update_pass = (DeleteEditText) findViewById(R.id.update_pass);

        send_security_code_tv.setText(getString(R.string.send_security_code));
        send_security_code_tv.setTextColor(0xff333333);
        // The first color passed matches the label's initial text color set just above.
        timeCount = new MyCountTimer(send_security_code_tv, update_phone, 0xff333333, 0xff999999);

        // Prefills the phone field from the "phone" extra of the launching intent.
        if (getIntent() != null) {
            update_phone.setText(getIntent().getStringExtra("phone"));
        }

    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_forget_password, null);
    }

    @Override
    protected void clickListener() {
        break_run_tv.setOnClickListener(this);
        send_security_code_tv.setOnClickListener(this);
        find_pass_button.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> threadRun(int paCode, Object[] params) throws Exception {
        Map<String, Object> result = null;
        if (paCode == RequestNumber.TM_FINDPASS_INDEX) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", (String) params[0]);
            map.put("newPassword", (String) params[1]);
            map.put("captcha", (String) params[2]);
            // The reset reply goes through the Login parser, which is why responseSuccessWork
            // casts it to User_Information.
            result = AnalyticalProcessing.Login(map, CommendRequest.API_URL,
                    CommendRequest.TM_FINDPASS_CODE);
        } else if (paCode == RequestNumber.TM_CAPTCHA_INDEX) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userPhone", (String) params[0]);
            // The captcha type arrives as a string; onClick passes "2".
            map.put("captchaType", (String) params[1]);
            result = AnalyticalProcessing.ProceMethod(map, CommendRequest.API_URL,
                    CommendRequest.TM_CAPTCHA_CODE);
        } else if (paCode == RequestNumber.TM_GETALLINFO_INDEX) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", (String) params[0]);
            result = AnalyticalProcessing.AllDevice(map, CommendRequest.API_URL,
                    CommendRequest.TM_GETALLINFO_CODE);
        }
        return result;
    }

    @Override
    public void responseSuccessWork(Object result, int paCode, Object[] parobj) {
        super.responseSuccessWork(result, paCode, parobj);
        if (paCode == RequestNumber.TM_CAPTCHA_INDEX) {
            // The countdown starts only after a successful captcha request, so a failed request
            // leaves the send label usable.
            timeCount.start();
        } else if (paCode == RequestNumber.TM_FINDPASS_INDEX) {
            User_Information ui = (User_Information) result;
            // A null profile stores nothing and leaves the user on this page.
            if (ui != null) {
                editor_user.putString("user_id", ui.getUser_id());
                editor_user.putString("userName", ui.getUserName());
                editor_user.putString("password", ui.getPassword());
                editor_user.putString("qrCode", ui.getQrCode());
                editor_user.putString("nickName", ui.getNickName());
                editor_user.putInt("sex", ui.getSex());
                editor_user.putString("headImage", ui.getHeadImage());
                editor_user.putString("havePhone", ui.getHavePhone());
                editor_user.putString("birthday", ui.getBirthday());
                editor_user.putString("mobile", ui.getMobile());
                editor_user.putString("area", ui.getArea());
                editor_user.putInt("relation", ui.getRelation());
                editor_user.putString("relationName", ui.getRelationName());
                editor_user.commit();
                // Also writes the name and the hashed password under the separate "login"
                // preferences.
                saveUserName(ui.getUserName(), ui.getPassword());
                String uid = ui.getUser_id();
                // Chains to the device fetch; the choice of the next screen is made in the
                // TM_GETALLINFO_INDEX branch below.
                sendRequest(RequestNumber.TM_GETALLINFO_INDEX, new Object[]{uid});

            }

        } else if (paCode == RequestNumber.TM_GETALLINFO_INDEX) {
            List<DeviceEntity> infoList = (List<DeviceEntity>) result;
            // For example, a list holding one device opens ThomasActivity; a null or empty list
            // falls through to the first-login check.
            if (infoList != null && infoList.size() > 0) {
                MonitorActivity(ThomasActivity.class);
                Destroy();
            } else {
                /* 判断是否是第一次登陆 */
                if (sp_user.getString("nickName", "").equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", sp_user.getString("user_id", ""));
                    MonitorActivity(SetInfoActivity.class, bundle);
                    Destroy();
                } else {
                    MonitorActivity(BoothBrushAddActivity.class);
                    Destroy();
                }
            }

        }
    }

    /**
     * Keeps the name and password under the keys "name" and "pass" in the private "login"
     * preferences, apart from the user preferences written through editor_user.
     */
    public void saveUserName(String name, String pass) {
        SharedPreferences settings = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("pass", pass);
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.break_run_tv:
                // While the countdown runs, the dialog's R.string.bleck button closes the page;
                // otherwise the page closes at once.
                if (timeCount != null && timeCount.isWait()) {
                    ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.message_delay),
                            getString(R.string.bleck), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Destroy();
                                }
                            }, getString(R.string.wait));
                } else {
                    Destroy();
                }

                break;
            case R.id.send_security_code_tv:
                phone = update_phone.getText().toString().trim();
                // Only emptiness is checked after trimming; the number's format is left to the
                // server.
                if ("".equals(phone)) {
                    ShowDialog(ForgetPassActivity.this, getResources().getString(R.string.promt),
                            getResources().getString(R.string.regis_unusual), getResources().getString(R.string.cancel));
                } else {
                    sendRequest(RequestNumber.TM_CAPTCHA_INDEX, new Object[]{phone, "2"});
                }

                break;
            case R.id.find_pass_button:
                // Unlike the phone number, the code and password are not trimmed, so spaces count
                // toward their lengths.
                String code = input_code.getText().toString();
                String pass = update_pass.getText().toString();
                phone = update_phone.getText().toString().trim();
                // Checks run in order: code length exactly 6, then password length 6 to 12
                // inclusive (5 is rejected, 12 is accepted), then a non-empty phone number, and
                // last Validator.isPassword.
                if (code.length() != 6) {
                    ShowDialog(ForgetPassActivity.this, getResources().getString(R.string.promt),
                            getResources().getString(R.string.regis_code), getResources().getString(R.string.cancel));
                } else if (pass.length() < 6 || pass.length() > 12) {
                    ShowDialog(ForgetPassActivity.this, getResources().getString(R.string.promt),
                            getResources().getString(R.string.regis_pass), getResources().getString(R.string.cancel));
                } else if ("".equals(phone)) {
                    ShowDialog(ForgetPassActivity.this, getResources().getString(R.string.promt),
                            getResources().getString(R.string.regis_unusual), getResources().getString(R.string.cancel));
                } else {
                    if (!Validator.isPassword(pass)) {
                        ShowDialog(ForgetPassActivity.this, getResources().getString(R.string.promt),
                                "密码格式错误", getResources().getString(R.string.cancel));

                    } else {
                        Log.i("json", "号码是：" + phone);
                        // The order phone, hashed password, code matches params[0], [1] and [2] in
                        // threadRun.
                        sendRequest(RequestNumber.TM_FINDPASS_INDEX, new Object[]{phone, Md5.MD5(pass), code});
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timeCount != null && timeCount.isWait()) {
                ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.message_delay),
                        getString(R.string.bleck), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Destroy();
                            }
                        }, getString(R.string.wait));
            } else {
                Destroy();
            }
            // Back is always consumed; the page closes only through Destroy, either directly or
            // from the dialog.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
