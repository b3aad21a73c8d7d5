package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

public class ContactUsActivity extends BaseActivity {
	private LinearLayout line_back;
	private RelativeLayout rel_web;
	@Override
	protected void initBaseView() {
		line_back=(LinearLayout)findViewById(R.id.contactus_back);
		line_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Destroy();
			}
		});
		rel_web=(RelativeLayout)findViewById(R.id.contactus_web);
		rel_web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://"+getString(R.string.home_num));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent); // Launches the default browser
			}
		});
		
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_contact_us, null);
	}

	/**
	 * Left empty because both listeners are already attached in initBaseView.
	 */
	@Override
	protected void clickListener() {

	}
	
	
	

}
