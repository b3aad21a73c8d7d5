/*
 * A feedback form with three text fields: the problem, its details and a contact. Each field shows
 * a live character count next to a fixed limit. Submitting needs a stored user id and all three
 * fields non-blank after trimming. It then sends the user id and the three texts in one request.
 * Any successful response shows a thank-you message and closes the screen.
 */
package com.alvonia.thomastoothbrush.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 *
 */
public class FeedBackActivity extends BaseWorkActivity implements View.OnClickListener {
	private EditText problem_et, problem_details_et, leave_contact_et;// 故障输入框
	private TextView problem_tv, problem_details_tv, leave_contact_tv;// 问题显示字数，问题详细显示字数，留下联系方式显示字数
	private LinearLayout feed_back_ll,feed_back_select_ll;// 退出，反馈意见选择
	/**
	 * With a minimum of 0, the length > MIN_LENGTH checks only demand that each trimmed field is
	 * non-empty.
	 */
	final int MIN_LENGTH=0;// 问题描述长度
	/**
	 * Shared by all three watchers: each onTextChanged writes the length and the matching
	 * afterTextChanged displays it right away, so it only ever holds the field edited last.
	 */
	int currentLength=0;// 当前字数
	@Override
	protected void initBaseView() {
		
		problem_et = (EditText) findViewById(R.id.problem_et);// 故障输入框
	    problem_details_et = (EditText) findViewById(R.id.problem_details_et);// 故障详细描述输入框
	    leave_contact_et = (EditText) findViewById(R.id.leave_contact_et);// 客户留下联系方式输入框
        problem_tv = (TextView) findViewById(R.id.problem_tv);//问题描述字数显示
        problem_details_tv = (TextView) findViewById(R.id.problem_details_tv);//详细描述字数显示
        leave_contact_tv = (TextView) findViewById(R.id.leave_contact_tv);//联系方式字数显示
		
		feed_back_ll = (LinearLayout) findViewById(R.id.feed_back_ll);// 退出按钮
		feed_back_select_ll = (LinearLayout) findViewById(R.id.feed_back_select_ll);// 意见反馈按钮
		
		// 问题描述
		problem_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength = problem_et.getText().length(); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The "/20" limit is display text; nothing in this class compares the count with
				// it.
				problem_tv.setText(currentLength +"/20");
			}
		});
		
		// 详细描述
		problem_details_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength = problem_details_et.getText().length(); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				problem_details_tv.setText(currentLength +"/500");
			}
		});
		
		// 联系方式
		leave_contact_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength = leave_contact_et.getText().length(); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				leave_contact_tv.setText(currentLength +"/20");
			}
		});
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_feed_back, null);
	}

	@Override
	protected void clickListener() {
		
		feed_back_ll.setOnClickListener(this);// 退出
		feed_back_select_ll.setOnClickListener(this);// 反馈意见
	}

	@Override
	public Map<String, Object> threadRun(int flag, Object[] object) throws Exception {
		// The flag is ignored, since this screen sends only one kind of request. The array must be
		// [user_id, feedback, mobile, description], and onClick fills it with the problem, the
		// contact and the details, in that order after the user id.
		Map<String,String> mapsParam	= new HashMap<String, String>();
     
		mapsParam.put("user_id", (String)object[0]);
		mapsParam.put("feedback", (String)object[1]);
		mapsParam.put("mobile",(String)object[2]);
		mapsParam.put("description", (String)object[3]);
	
		return AnalyticalProcessing.ProceMethod(mapsParam, CommendRequest.API_URL, CommendRequest.TM_FOOK_CODE);
	}
	@Override
	public void responseSuccessWork(Object result, int requestCode,
			Object[] parames) {
		super.responseSuccessWork(result, requestCode, parames);
		
		// Every successful response gets the same message and closes the screen; the result is not
		// read.
		PromptMessage.show(getResources().getString(R.string.fook_sc));
		
		Destroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_ll:
			// 退出
			Destroy();
			break;
		case R.id.feed_back_select_ll:
			// 意见反馈
			if(!"".equals(sp_user.getString("user_id", ""))){
				String user_id =sp_user.getString("user_id", "");
				String problem =problem_et.getText().toString().trim();
				String leave =leave_contact_et.getText().toString().trim();
				String problem_details =problem_details_et.getText().toString().trim();
				// A field of only spaces trims to length 0, which is not above MIN_LENGTH, so the
				// form is rejected with the toast.
				if (problem.trim().length()>MIN_LENGTH&&leave.trim().length()>MIN_LENGTH&&problem_details.trim().length()>MIN_LENGTH) {
					sendRequest(RequestNumber.TM_FOOK_INDEX, new Object[]{user_id,problem,leave,problem_details});
				}else{
					Toast.makeText(this, "请完善问题反馈各信息", Toast.LENGTH_SHORT).show();
				}
			}
			
			
			break;
		default:

			break;
		}

	}
}
