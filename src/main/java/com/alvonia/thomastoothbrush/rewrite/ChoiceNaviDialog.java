/*
 * Offers navigation from a start coordinate to a destination in one of three map apps. The
 * constructor stores the coordinate strings, hides each option flagged 0, then shows the dialog
 * and sizes it from the sum of the flags. A click on an option builds that app's route intent from
 * the stored coordinates and starts it. dismiss closes the dialog.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

import java.net.URISyntaxException;

/**
 * @Title: ChoiceNaviDialog.java
 * @Package com.alvonia.thomastoothbrush.rewrite
 * @Description: 地图对话框
 * 
 */
public class ChoiceNaviDialog implements View.OnClickListener {

	/**
	 * This is the sum of the resid flags. With flags of 0 or 1, it equals the number of visible
	 * options.
	 */
	private int count = 0;
	private Context context;
	private AlertDialog ad;
	private TextView tex_amap;
	private TextView tex_baidumap;
	private TextView tex_googlemap;
	private String slat = "";
	private String slon = "";
	private String dlat = "";
	private String dlon = "";

	public ChoiceNaviDialog(Context context, int[] resid, String slat_, String slon_, String dlat_,
			String dlon_) {
		this.context = context;
		this.slat = slat_;
		this.slon = slon_;
		this.dlat = dlat_;
		this.dlon = dlon_;
		View view = View.inflate(context, R.layout.dialog_choice, null);
		tex_amap = (TextView) view.findViewById(R.id.choice_amap_tv);
		tex_baidumap = (TextView) view.findViewById(R.id.choice_baidumap_tv);
		tex_googlemap = (TextView) view.findViewById(R.id.choice_googlemap_tv);
		tex_amap.setOnClickListener(this);
		tex_baidumap.setOnClickListener(this);
		tex_googlemap.setOnClickListener(this);
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = d.getWidth();
		for(int i = 0; i < resid.length; i++) {
			count += resid[i];
			System.out.println("获取的值" + resid[i]);
		}
		// Index 0, 1 and 2 map to the first, second and third option in that order. A value of
		// zero hides that option.
		if(resid[0] == 0) {
			tex_amap.setVisibility(View.GONE);
		}
		if(resid[1] == 0) {
			tex_baidumap.setVisibility(View.GONE);
		}
		if(resid[2] == 0) {
			tex_googlemap.setVisibility(View.GONE);
		}
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so that its own installed content does not
		// replace the custom view.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(view);
		// The height is 50 dp plus 50 dp per counted option. For example, flags {1,0,1} give a
		// count of 2 and a height of 150 dp.
		int height = dip2px(context, 50 + count * 50);
		window.setLayout(width - 50, height);
	}

	/**
	 * Converts dp to pixels with rounding. For example, 50 dp at density 3.0 gives 150.5, which is
	 * truncated to 150.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void dismiss() {
		if(ad != null) {
			ad.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch adds FLAG_ACTIVITY_NEW_TASK because the stored context need not be an
		// activity.
		switch(v.getId()) {
		// 调用高德地图客户端进行导航
		case R.id.choice_amap_tv:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("androidamap://route?sourceApplication=softname" + "&slat=" + slat + "&slon="
					+ slon + "&sname=我的位置高德" + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=手表位置高德" + "&dev=0" + "&m=2"
					+ "&t=2"));
			intent.setPackage("com.autonavi.minimap");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		// 调用百度地图客户端进行导航
		case R.id.choice_baidumap_tv:
			Intent intent_baidumap = new Intent();
			try {
				intent_baidumap = Intent
						.getIntent("intent://map/direction?origin=latlng:" + slat + "," + slon
								+ "|name:手表位置" + "&destination=latlng:" + dlat + "," + dlon + "|name:手表位置"
								+ "&mode=driving"
								+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			} catch (URISyntaxException e) {
				// If the URI cannot be parsed, the stack trace is printed and nothing is started.
				e.printStackTrace();
				break;
			}
			intent_baidumap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_baidumap);
			break;
		// 调用谷歌地图客户端进行导航
		case R.id.choice_googlemap_tv:
			Intent intent_googlemap = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="
					+ slat + "," + slon + "&destination=" + dlat + "," + dlon + "&travelmode=driving"));
			// setPackage sends the web directions URL to the named maps package rather than to a
			// browser.
			intent_googlemap.setPackage("com.google.android.apps.maps");
			intent_googlemap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_googlemap);
			break;
		}
	}
}
