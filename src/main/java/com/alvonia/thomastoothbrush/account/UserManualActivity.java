/*
 * Shows the user manual page from Variables.MANUAL_URL in a WebView, with a back control and a
 * link to the feedback screen.
 */
package com.alvonia.thomastoothbrush.account;

import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

public class UserManualActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView web_view;
	private LinearLayout line_back;
	private TextView feedback_tx;

	@Override
	protected void initBaseView() {
		web_view = (WebView) findViewById(R.id.web_view_user);
		line_back = (LinearLayout) findViewById(R.id.manual_back);
		feedback_tx = (TextView) findViewById(R.id.feedback_tx);
		line_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Destroy();
			}
		});
		// The first page is requested before the client below is set. Links followed later load
		// inside this same WebView, because shouldOverrideUrlLoading loads them itself and returns
		// true.
		web_view.loadUrl(Variables.MANUAL_URL);

		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling aborts the load on any certificate error, so a page with an invalid
				// certificate is not shown.
				handler.cancel();// 证书无效时不加载页面
			}
		});
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_manual, null);
	}

	@Override
	protected void clickListener() {
		feedback_tx.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Destroy();
			// Returns false after Destroy, so the key is reported as not handled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_tx:// 意见反馈
			MonitorActivity(FeedBackActivity.class);
			break;
		default:
			break;
		}
	}
}
