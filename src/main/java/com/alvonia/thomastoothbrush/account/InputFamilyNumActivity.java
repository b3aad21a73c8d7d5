/*
 * Reads a family number typed by the user and asks the server for that group's members. A
 * successful answer opens the role choice screen with the number, as the first step of joining
 * that family. A blank number only shows a prompt dialog and sends nothing.
 */
package com.alvonia.thomastoothbrush.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入家庭编号，加入家庭
 */
public class InputFamilyNumActivity extends BaseWorkActivity implements View.OnClickListener {
	private LinearLayout line_back;//返回
	private DeleteEditText edt_num;//编号输入框
	private TextView tex_confirm;//确认
	/**
	 * Kept from the confirm tap so that the success response can pass the same number on.
	 */
	private String num;//编号
	@Override
	public Map<String, Object> threadRun(int flag, Object[] object)
			throws Exception {
		Map<String,Object> map=null;
		 // Only the member lookup is handled; its array is [user_id, type, groupId, deviceId], and
		 // any other flag returns null.
		 if (flag==RequestNumber.TM_GROUP_GETALLMENBER_CODE) {
	            Map<String,String> mapsParam=new HashMap<String, String>();
	            mapsParam.put("user_id", (String)object[0]);
	            mapsParam.put("type", (String)object[1]);
	            mapsParam.put("groupId", (String)object[2]);
	            mapsParam.put("deviceId", (String)object[3]);
	            map=AnalyticalProcessing.GetGroupMenber(mapsParam, CommendRequest.API_URL,
                        CommendRequest.TM_GROUP_GETALLMENBER_CODE);
	        }
		return map;
	}
	
	@Override
	public void responseSuccessWork(Object result, int requestCode,
			Object[] parames) {
		super.responseSuccessWork(result, requestCode, parames);
		// The result itself is not read. A successful lookup is what opens the role choice (Family
		// 0) with the typed number; that screen goes on to the join screen.
		if (requestCode==RequestNumber.TM_GROUP_GETALLMENBER_CODE) {
			Bundle bundle=new Bundle();
			bundle.putInt("Family", 0);
			bundle.putString("num", num);
			MonitorActivity(RoleChooseActivity.class,bundle);
		}
	}
	
	@Override
	protected void initBaseView() {
		line_back=(LinearLayout)findViewById(R.id.inputfamnum_back);
		edt_num=(DeleteEditText)findViewById(R.id.input_famnum);
		tex_confirm=(TextView)findViewById(R.id.confirm_add);
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_inputfamnum, null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		tex_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inputfamnum_back://返回
			Destroy();
			break;
		case R.id.confirm_add://确定
			num=edt_num.getText().toString().trim();
			// The input is trimmed first, so a number of only spaces counts as blank and gets the
			// prompt.
			if (num.equals("")) {
				ShowDialog(InputFamilyNumActivity.this, getString(R.string.promt), getString(R.string.family_num_input),
						getString(R.string.cancel));
			}else {
				String uid=sp_user.getString("user_id", "");
				// Sends the user id, type "1", the typed number as groupId, and an empty deviceId.
				sendRequest(RequestNumber.TM_GROUP_GETALLMENBER_CODE,new Object[]{uid,"1",num,""});
			}
			break;
		default:
			break;
		}
	}

}
