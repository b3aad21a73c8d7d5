/*
 * Shows a shop page in a WebView and drives a top progress bar and an error text from the WebView
 * callbacks. The chrome client feeds load progress into the bar. At 99 or more it animates the bar
 * to 100 and calls finishOperation(true), which fades the bar out. isContinue keeps that finish
 * from starting twice and is cleared in onPageFinished. A load error goes to errorOperation
 * instead, which hides the page and ends in finishOperation(false), showing an error text that
 * reloads when tapped. The back button and back key step back through web history before closing,
 * and threadRun turns two request codes into parameter maps for AnalyticalProcessing.Common.
 */
package com.alvonia.thomastoothbrush.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.HProgressBarLoading;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class AlvoniaShopActivity extends BaseWorkActivity implements View.OnClickListener {

	private WebView webView;
	private TextView out_shop;
	/**
	 * Set when progress first reaches 99 so the run to 100 starts once per page, and checked so
	 * onProgressChanged does not re-show the bar while that run and its fade are going;
	 * onPageFinished clears it.
	 */
	private boolean isContinue=false;
	/**显示网页加载标题*/
	private TextView mTitle;

	private RelativeLayout mActivityBasicWeb;
	private HProgressBarLoading mTopProgress;//顶部进度条
	private TextView mTvCenterBadnet;//网络异常提醒文本
	public static final String LoadURL="https://weidian.com/?userid=YOUR_SHOP_ID&ifr=shopdetail&src=shop&wfr=qfriend";
	@Override
	public Map<String, Object> threadRun(int code, Object[] object)
			throws Exception {
		// Stays null for any code other than the two handled below, so the caller then gets null.
		Map<String, Object> json_string = null;
		// The array is read by position: 0 user id, 1 tooth id, 2 captcha, 3 phone number; a
		// shorter array or a non-String entry throws out of threadRun.
		if (code == RequestNumber.TM_TOOTH_DELETE_CODE) {
			Map<String, String> request_parameters = new HashMap<String, String>();
			request_parameters.put("user_id", (String) object[0]);
			request_parameters.put("toothId", (String) object[1]);
			request_parameters.put("captcha", (String) object[2]);
			request_parameters.put("phoneNumber", (String) object[3]);
			json_string = AnalyticalProcessing.Common(request_parameters,
					CommendRequest.API_URL,
					CommendRequest.TM_TOOTH_DELETE_CODE);
		} else if (code == RequestNumber.TM_TOOTH_UPDATE_BABYINFO_CODE) {
			// Here the positions are 0 tooth id, 1 nick name, 2 sex.
			Map<String, String> request_parameters = new HashMap<String, String>();
			request_parameters.put("toothId", (String) object[0]);
			request_parameters.put("nickName", (String) object[1]);
			request_parameters.put("sex", (String) object[2]);
			json_string = AnalyticalProcessing.Common(request_parameters,
					CommendRequest.API_URL,
					CommendRequest.TM_TOOTH_UPDATE_BABYINFO_CODE);
		}
	
        return json_string;
	}
	@Override
	public void responseSuccessWork(Object result, int code, Object[] obj) {

		// Runs for every code, and ThomasActivity.list must be non-null here or this line throws.
		Log.i("Thomas/BaseActivity", "删除牙刷成功" + ThomasActivity.list.size());
		if (code == RequestNumber.TM_TOOTH_DELETE_CODE) {

		}
		// Every code is passed on to the superclass after the local handling.
		super.responseSuccessWork(result, code, obj);
	}


	//初始化视图部分
	@Override
	protected void initBaseView() {
		webView=(WebView)findViewById(R.id.webView);
		LinearLayout back=(LinearLayout)findViewById(R.id.brushinfo_back);
		out_shop=(TextView)findViewById(R.id.out_shop);
		back.setOnClickListener(this);
		out_shop.setOnClickListener(this);
		mTitle=(TextView)findViewById(R.id.tita_title);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen.
		setting.setUseWideViewPort(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		mTopProgress=(HProgressBarLoading)findViewById(R.id.top_progress);
		mTvCenterBadnet=(TextView)findViewById(R.id.tv_center_badnet);
		mActivityBasicWeb=(RelativeLayout)findViewById(R.id.activity_basic_web);
		// Must come after the findViewById calls, because the callbacks it installs use
		// mTopProgress, mTitle and mTvCenterBadnet and it starts loading at once.
		initWebSetting();

	}
	private void initWebSetting() {


		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(false);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
                // With no network, progress events are ignored and the bar keeps its last state.
                if(BaseActivity.isNetworkAvailable(AlvoniaShopActivity.this)){
                    // This shows the bar again after an earlier fade hid it, unless the
                    // finishing animation is already under way.
                    if(View.INVISIBLE == mTopProgress.getVisibility()&&!isContinue){
                        mTopProgress.setVisibility(View.VISIBLE);
                    }
                    // For example, 45 is drawn directly, while 99 or 100 starts one 2000 ms run to
                    // 100 and later events change nothing until the guard is cleared.
                    if(newProgress >= 99){
                        if(!isContinue){
							isContinue=true;
                            mTopProgress.setCurProgress(100,  2000, new HProgressBarLoading.OnEndListener(){
                                public void onEnd() {
									finishOperation(true);
                                }
                            });
                        }
                    } else {
                        mTopProgress.setNormalProgress(newProgress);
                    }
                }
            }
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// onPageFinished sets the title again from the view, so a null here only skips the
				// early update.
				if(title != null){
					mTitle.setText(title);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();	// 证书无效时拒绝加载
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Every load error takes this path, which hides the page and ends with the error
				// text shown.
				errorOperation();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stopping a running fade keeps the bar from vanishing mid-load, and loading the
				// URL here and returning true keeps each link inside this WebView.
				mTopProgress.clearAnimation();
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clearing the guard lets the next page's progress reach 100 and finish again.
				isContinue=false;
				String title = view.getTitle();
				if(!TextUtils.isEmpty(title)){
					mTitle.setText(title);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});
		webView.loadUrl(LoadURL);


	}

	private void errorOperation() {
		// The failed page is hidden so that only the error text shows once the bar completes.
		webView.setVisibility(View.INVISIBLE);
		if(View.INVISIBLE == mTopProgress.getVisibility()){
			mTopProgress.setVisibility(View.VISIBLE);
		}
		// Two chained 3500 ms runs, to 80 and then to 100, so the error text appears about seven
		// seconds after the error.
		mTopProgress.setCurProgress(80, 3500, new HProgressBarLoading.OnEndListener() {
			public void onEnd() {
				mTopProgress.setCurProgress(100, 3500, new HProgressBarLoading.OnEndListener() {
					public void onEnd() {
						finishOperation(false);
					}
				});
			}
		});
	}

	private void finishOperation(boolean isSuccess) {
		// The bar is snapped to full before fading, and the error text is shown only on failure.
		mTopProgress.setNormalProgress(100);
		mTvCenterBadnet.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
		// The listener is installed on every call; a tap hides the text and reloads the current
		// page.
		mTvCenterBadnet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTvCenterBadnet.setVisibility(View.INVISIBLE);
				webView.reload();
			}
		});
		hideProgressWithAnim();
	}

	/*#*
	 * 渐隐动画效果
	 **/
	private void hideProgressWithAnim() {
		AnimationSet dissmissAnimation = getDismissAnim(AlvoniaShopActivity.this);
		dissmissAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// An alpha animation leaves the view opaque when it ends, so the bar is made
				// invisible here to stay hidden after the 1000 ms fade.
				mTopProgress.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mTopProgress.startAnimation(dissmissAnimation);
	}

	/*#*
	 * 顶部进度条渐隐动画效果
	 **/
	private AnimationSet getDismissAnim(Context context) {
		AnimationSet dismissAnimSet = new AnimationSet(context, null );
		// Fades from fully opaque to fully transparent over 1000 ms.
		AlphaAnimation alphaAnimation5 = new AlphaAnimation(1.0f,0.0f);
		alphaAnimation5.setDuration(1000);
		dismissAnimSet.addAnimation(alphaAnimation5);
		return dismissAnimSet;
	}

	//返回视图
	@Override
	protected View setConView() {
		// Inflating with a null parent means the layout params of the root element are not applied
		// here.
		return getLayoutInflater().inflate(R.layout.activity_alvonia_shop, null);
	}

	//响应事件方法
	@Override
	protected void clickListener() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.brushinfo_back:
				// The on-screen back steps back through web history and closes the screen only
				// when there is none.
				if(webView.canGoBack()){
					webView.goBack();
				}else {
					finish();
				}
				break;
			case R.id.out_shop:
				// Closes the screen whatever the web history holds.
				webView.reload();
				finish();
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the key, and any other key, or back with no history, goes to the
		// superclass.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
