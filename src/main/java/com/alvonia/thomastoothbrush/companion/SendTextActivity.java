/*
 * Lets the user type a text post, publish it to the current group, and then closes the screen. The
 * send button builds the request from the stored user ID, the group ID held by Thomaslication and
 * the trimmed text, then shows a progress indicator. threadRun turns these values into the publish
 * request, and the success and failure handlers both hide the indicator.
 */
package com.alvonia.thomastoothbrush.companion;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.Familyentity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class SendTextActivity extends BaseWorkActivity implements View.OnClickListener{
	private EditText input_send_text; // 发言内容输入框
	private LinearLayout personal_set_back_ll;// 返回按钮
	private TextView send; // 发送按钮
	
	@Override
	protected void initBaseView() {
		personal_set_back_ll = (LinearLayout) findViewById(R.id.personal_set_back_ll);
		input_send_text = (EditText) findViewById(R.id.input_send_text);
		send = (TextView) findViewById(R.id.send);
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_send_text, null);
	}

	@Override
	protected void clickListener() {
		personal_set_back_ll.setOnClickListener(this);
		send.setOnClickListener(this);
	}
	@Override
	public void responseFailsWork(int requestCode, int code) {
		super.responseFailsWork(requestCode, code);
		// Hides the progress indicator shown on send so it does not stay up after a failed
		// publish.
		dismissProgress();
	}
	
	@Override
	public Map<String, Object> threadRun(int requestCode, Object[] param) throws Exception {
		Map<String,Object> data = null;
		// The field order is user ID, content, group ID, matching the array built in onClick.
		if (requestCode == RequestNumber.TM_SENDTEXT_INDEX) {// 当为发送信息时
			Map<String,String> value = new HashMap<String,String>();
			value.put("user_id", (String)param[0]);
			value.put("content", (String)param[1]);
			value.put("groupID", (String)param[2]);
			data = AnalyticalProcessing.InsertData(value,	CommendRequest.API_URL, CommendRequest.TM_SENDTEXT_CODE);
		}
		return data;
	}
	
	@Override
	public void responseSuccessWork(Object result, int requestCode,
			Object[] param) {
		super.responseSuccessWork(result, requestCode, param);
		if (requestCode == RequestNumber.TM_SENDTEXT_INDEX) {
			dismissProgress();
			Familyentity familyentity = (Familyentity) result;
			// A successful publish hides the progress indicator and then closes the screen.
			Destroy();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_set_back_ll:
			Destroy();
			break;
		case R.id.send:// 发送信息按钮
			// Sends only when a user ID is stored in sp_user; with none stored, the tap does
			// nothing and no progress is shown.
			if (!"".equals(sp_user.getString("user_id", ""))) {
				String uid = sp_user.getString("user_id", "");
				String group_id = Thomaslication.lication().GroupID;
				String send_text = input_send_text.getText().toString().trim();
				sendRequest(false, RequestNumber.TM_SENDTEXT_INDEX, new Object[]{
						uid, send_text, group_id });
				showProgress();
			}
			break;
		}
	}
}
