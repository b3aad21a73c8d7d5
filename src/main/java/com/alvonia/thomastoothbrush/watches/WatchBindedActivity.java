/*
 * Offers to join the family group of a watch that is already bound, using the role chosen earlier.
 * RoleChooseActivity opens it with deviceID and roleName extras. The join button reads the user id
 * from sp_user and both extras, then sends them through sendRequest. threadRun turns them into
 * form fields, and on success responseSuccessWork closes this screen and opens ThomasActivity.
 * Back instead returns the close flag to the caller.
 */
package com.alvonia.thomastoothbrush.watches;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class WatchBindedActivity extends BaseWorkActivity implements View.OnClickListener{
	private static final String TAG = "Thomas/WatchBinded";
	private TextView join_family_tv;
	private LinearLayout watch_binded_back_ll;
	
	/*
	 * 用来处理方法
	 */
	@Override
	public Map<String, Object> threadRun(int infaceid, Object[] values)
			throws Exception {
		Map<String, Object> result = null;
		// The values slots are user id, device ID and relation name, in the order onClick builds
		// them; other ids return null.
		if (infaceid == RequestNumber.TM_JOINGROUP_INDEX){
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("user_id",(String) values[0]);
			params.put("deviceID",(String) values[1]);
			params.put("relationName", (String) values[2]);
			result = AnalyticalProcessing.ProceMethod(params, CommendRequest.API_URL,
					CommendRequest.TM_JOINGROUP_CODE);
		}
		return result;
	}

	/**
	 * close=true is the extra RoleChooseActivity's onActivityResult checks, so the caller closes
	 * as well.
	 */
	private void closeAct(){
		Intent closeIntent = new  Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", true);
		closeIntent.putExtras(bundle);
		DestroyForResult(RESULT_OK, closeIntent);
	}
	
	@Override
	protected void initBaseView() {
		watch_binded_back_ll = (LinearLayout) findViewById(R.id.watch_binded_back_ll);
		join_family_tv = (TextView) findViewById(R.id.join_family_tv);
	}

	@Override
	  protected View setConView() {
	    return getLayoutInflater().inflate(R.layout.activity_watch_binded, null);
	  }
	/*
	 * 用来处理接口请求后的解析方法
	 */
	@Override
	public void responseSuccessWork(Object result, int infaceid,
			Object[] values) {
		if(infaceid == RequestNumber.TM_JOINGROUP_INDEX)
		{
			Log.i(TAG, "返回:" + result.toString());
			// Any success reply closes this screen and opens ThomasActivity, whatever its text.
			Destroy();
			MonitorActivity(ThomasActivity.class);
		}
		super.responseSuccessWork(result, infaceid, values);
	}
	
	@Override
	public void responseFailsWork(int infaceid, int errorCode) {
	super.responseFailsWork(infaceid, errorCode);
	}
	
	@Override
	protected void clickListener() {
		watch_binded_back_ll.setOnClickListener(this);
		join_family_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.watch_binded_back_ll:
			// Back returns the close flag first, so the screen that opened this one also closes.
			closeAct();
			Destroy();
			break;
		case R.id.join_family_tv:	
		String uid =sp_user.getString("user_id", ""); 
		// These are the deviceID and roleName extras RoleChooseActivity puts in the bundle when
		// the bind reply is "-1".
		String deviceid = getIntent().getExtras().getString("deviceID");
		String relationName = getIntent().getExtras().getString("roleName");
		sendRequest(RequestNumber.TM_JOINGROUP_INDEX, new Object[] { uid,deviceid,relationName});			
			break;
		default:
			break;
		}
	}
	
	
}
