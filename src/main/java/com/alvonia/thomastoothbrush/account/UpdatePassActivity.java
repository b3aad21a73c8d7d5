/*
 * Lets a logged-in user change their password. onClick checks the old, new and confirmation
 * fields, hashes both passwords with Md5, and passes them to sendRequest under TM_UPDATEINFO_INDEX
 * with type "3". threadRun turns that positional array into the named fields the server call
 * needs. When that request code succeeds, responseSuccessWork shows a success prompt and closes
 * the screen. The user id comes from the sp_user preferences, so an empty string is sent if none
 * is stored.
 */
package com.alvonia.thomastoothbrush.account;

import android.view.View;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.Validator;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class UpdatePassActivity extends BaseWorkActivity implements
		View.OnClickListener {
	/**
	 * clickListener dereferences this field and share_li, so both must be assigned in initBaseView
	 * before listeners are attached.
	 */
	private LinearLayout break_run_tv;
	private DeleteEditText old_pass, new_pass, new_pass_com;//旧密码，新密码，确认密码
	private LinearLayout share_li;//修改密码按钮
	
	
	@Override
	protected void initBaseView() {
		break_run_tv = (LinearLayout) findViewById(R.id.break_run_tv);
		old_pass = (DeleteEditText) findViewById(R.id.old_pass);
		new_pass = (DeleteEditText) findViewById(R.id.new_pass);
		new_pass_com = (DeleteEditText) findViewById(R.id.new_pass_com);
		share_li = (LinearLayout) findViewById(R.id.share_li);
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_update_pass, null);
	}

	@Override
	protected void clickListener() {
		break_run_tv.setOnClickListener(this);
		share_li.setOnClickListener(this);
	}

	@Override
	public Map<String, Object> threadRun(int requestCode, Object[] parameter)
			throws Exception {
		// Stays null for any request code other than TM_UPDATEINFO_INDEX.
		Map<String, Object> map = null;
		if (requestCode == RequestNumber.TM_UPDATEINFO_INDEX) {// 修改密码
			Map<String, String> pate = new HashMap<String, String>();
			pate.put("user_id", (String) parameter[0]);//修改密码的用户的id
			pate.put("type", (String) parameter[1]);//修改密码的类型，3：修改密码，4：修改绑定手机
			pate.put("oldPassword", (String) parameter[2]);//原密码
			pate.put("newPassword", (String) parameter[3]);//新密码
			// Indexes 0 to 3 match the array built in onClick: user id, type, old password hash,
			// new password hash.
			map = AnalyticalProcessing.ProceMethod(pate, CommendRequest.API_URL,
					CommendRequest.TM_UPDATEINFO_CODE);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object data, int requestCode,
			Object[] parameter) {
		super.responseSuccessWork(data, requestCode, parameter);
		if (requestCode == RequestNumber.TM_UPDATEINFO_INDEX) {// 修改密码
			PromptMessage.show("修改成功");
			Destroy();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_li://密码修改确定
			String user_id = sp_user.getString("user_id", "");
			String pasd = old_pass.getText().toString().trim();//原密码
			String pasn = new_pass.getText().toString().trim();//新密码
			String pasnc = new_pass_com.getText().toString().trim();//确认密码
			// The non-short-circuit & gives the same boolean result as && here. A trimmed length
			// from 6 to 12 inclusive passes, so a 6-character entry is accepted and a 13-character
			// one is rejected.
			if (pasd.length() >= 6&pasd.length() <= 12) {
				if (pasn.length() >= 6&pasn.length() <= 12) {
					// The confirmation must match the new password exactly after trimming, and
					// Validator.isPassword runs only on matching input.
					if (pasn.equals(pasnc)) {
					if(Validator.isPassword(pasnc)){//检验密码强度

					//新密码与确认密码一致且格式正确，发送修改密码请求到服务器
					sendRequest(RequestNumber.TM_UPDATEINFO_INDEX,
							new Object[] { user_id, "3", Md5.MD5(pasd),
									Md5.MD5(pasn) });
					}else{
						// 提示用户，操作失败
						ShowDialog(
								this,
								getResources().getString(R.string.promt),
								"密码格式错误",
								getResources()
										.getString(R.string.cancel));
					}
					} else {
						// 提示用户，操作失败
						ShowDialog(
								this,
								getResources().getString(R.string.promt),
								getResources().getString(R.string.new_passc),
								getResources()
										.getString(R.string.cancel));
					}
				} else {
					// 提示用户，操作失败
					ShowDialog(
							this,
							getResources().getString(R.string.promt),
							getResources().getString(R.string.new_passw),
							getResources()
									.getString(R.string.cancel));
				}
			} else {
				// 提示用户，操作失败
				ShowDialog(
						this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.old_passo),
						getResources()
								.getString(R.string.cancel));
			}
			// Each failed check only shows a dialog naming that check; no request is sent and the
			// screen stays open.
			break;
		case R.id.break_run_tv://返回
			// Closes the screen without sending anything.
			Destroy();
			break;

		default:
			break;
		}
	}
}
