/*
 * Lets the user choose boy or girl. The current choice arrives as the "sex" extra and is marked by
 * showing the image on the matching row. Tapping a row closes the screen with RESULT_OK and puts
 * that row's text in the "sex" extra, while the back row only calls Destroy.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

/**
 * 选择宝宝性别: 传入当前性别文字("sex"), 选中后以RESULT_OK返回所选的文字("sex")
 */
public class ChooseSexActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout line_back;
	private RelativeLayout rel_boy, rel_girl;
	private ImageView img_boy, img_girl;

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_choose_sex, null);
	}

	@Override
	protected void initBaseView() {
		line_back = (LinearLayout) findViewById(R.id.choose_sex_back);
		rel_boy = (RelativeLayout) findViewById(R.id.choose_sex_boy);
		rel_girl = (RelativeLayout) findViewById(R.id.choose_sex_girl);
		img_boy = (ImageView) findViewById(R.id.choose_sex_boy_img);
		img_girl = (ImageView) findViewById(R.id.choose_sex_girl_img);
		// 标出当前的性别
		String sex = getIntent().getStringExtra("sex");
		// Calling equals on the resource string means a null extra, or any other text, hides both
		// images without failing.
		img_boy.setVisibility(getString(R.string.sex_boy).equals(sex) ? View.VISIBLE : View.INVISIBLE);
		img_girl.setVisibility(getString(R.string.sex_girl).equals(sex) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		rel_boy.setOnClickListener(this);
		rel_girl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_sex_back:
			Destroy();
			break;
		case R.id.choose_sex_boy:
			// The result carries the displayed label rather than a code, so the caller must
			// compare it with the same string resources.
			DestroyForResult(RESULT_OK, new Intent().putExtra("sex", getString(R.string.sex_boy)));
			break;
		case R.id.choose_sex_girl:
			DestroyForResult(RESULT_OK, new Intent().putExtra("sex", getString(R.string.sex_girl)));
			break;
		}
	}
}
