/*
 * Invites a person, by phone number, into the current family group under a role chosen on the
 * previous screen. The role name comes from the "rop_name" extra and a 1-based "code" extra that
 * picks the role image. Submit sends phone, role name, group id and user id, and on success shows
 * a prompt, opens FamilyManageNewActivity and finishes.
 */
package com.alvonia.thomastoothbrush.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class AddMemberActivity extends BaseWorkActivity implements
		View.OnClickListener {
	private LinearLayout role_choose2_back_ll;
	private LinearLayout role_choose_select_ll;
	private TextView add_name;
	private ImageView add_image;
	/**
	 * Sent as relationName; null when the intent has no extras.
	 */
	private String Role_name;
	private int role_code;
	DeleteEditText member;

	@Override
	protected void initBaseView() {

		role_choose2_back_ll = (LinearLayout) findViewById(R.id.role_choose2_back_ll);
		role_choose_select_ll = (LinearLayout) findViewById(R.id.role_choose_select_ll);
		add_name = (TextView) findViewById(R.id.add_name);
		add_image = (ImageView) findViewById(R.id.add_image);
		member = (DeleteEditText) findViewById(R.id.member);
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			Role_name = bundle.getString("rop_name");
			add_name.setText(Role_name);
			role_code = bundle.getInt("code");
			// "code" is 1-based: code 3 shows rolesImg[2]. Code 0 or any code past the array
			// length leaves the image as laid out.
			if(role_code - 1 >= 0 && role_code - 1 < Variables.rolesImg.length){
				add_image.setImageResource(Variables.rolesImg[role_code - 1]);
			}
		}
	}

	@Override
	protected View setConView() {

		return getLayoutInflater().inflate(R.layout.activity_add_member, null);
	}

	@Override
	protected void clickListener() {
		role_choose2_back_ll.setOnClickListener(this);
		role_choose_select_ll.setOnClickListener(this);
	}

	/**
	 * params order must match onClick's call: phone, role name, group id, user id. Other indexes
	 * return null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] params)
			throws Exception {
		Map<String, Object> map = null;
		if (index == RequestNumber.TM_INVI_INDEX) {
			Map<String, String> fhead = new HashMap<String, String>();
			//被邀请成员手机号
			fhead.put("phone", (String) params[0]);
			//成员在家庭中的代号
			fhead.put("relationName", (String) params[1]);
			//组、家庭的id
			fhead.put("groupID", (String) params[2]);
			fhead.put("user_id", (String) params[3]);
			map = AnalyticalProcessing.ProceMethod(fhead,
					CommendRequest.API_URL, CommendRequest.TM_INVI_GODE);
		}
		return map;
	}


	@Override
	public void responseSuccessWork(Object response, int index, Object[] param) {
		super.responseSuccessWork(response, index, param);
		// Success opens FamilyManageNewActivity and finishes this screen.
		if (index == RequestNumber.TM_INVI_INDEX) {
			PromptMessage.show(getString(R.string.invate_has_send));
			MonitorActivity(FamilyManageNewActivity.class);
			Destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.role_choose2_back_ll:
			Destroy();
			break;
		case R.id.role_choose_select_ll:
			String phone = member.getText().toString().trim();
			// An empty or blank phone shows a prompt and sends no request.
			if ("".equals(phone)) {
				ShowDialog(this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.invite),
						getResources().getString(R.string.cancel));
			} else {
				String id = sp_user.getString("user_id", "");
				// The group id comes from the application object's GroupID field.
				String group_id = Thomaslication.lication().GroupID;
				sendRequest(RequestNumber.TM_INVI_INDEX, new Object[]{phone, Role_name,
						group_id, id});
			}
		default:
			break;
		}

	}

}
