/*
 * Checks the shop web screen by calling its WebChromeClient's progress and title callbacks
 * directly. Checks the About share panel by changing which packages the package manager reports as
 * installed. The progress bar's hiding at 100 and the bad-network text are awaited with
 * ArScanTest.until rather than asserted at once.
 */
package com.alvonia.thomastoothbrush.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.account.AboutActivity;
import com.alvonia.thomastoothbrush.mall.AlvoniaShopActivity;
import com.alvonia.thomastoothbrush.rewrite.HProgressBarLoading;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alvonia.thomastoothbrush.discover.ArScanTest.shown;
import static com.alvonia.thomastoothbrush.discover.ArScanTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The in-app shop page follows its web page; About's share offers the share clients. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndShareTest {

	@Test
	public void shopPageShowsTheLoadWithItsBarAndTitle() throws Exception {
		Phone phone = new Phone();
		Activity shop = phone.open(new Intent(RuntimeEnvironment.getApplication(), AlvoniaShopActivity.class));
		WebView web = (WebView) shop.findViewById(R.id.webView);
		HProgressBarLoading bar = (HProgressBarLoading) shop.findViewById(R.id.top_progress);
		// The first load is the screen's LoadURL constant, before any callback has run.
		assertEquals(AlvoniaShopActivity.LoadURL, shadowOf(web).getLastLoadedUrl());

		// At 40% the bar stays visible, and a received title replaces the header text.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Toothbrush shop");
		assertEquals("Toothbrush shop", ((TextView) shop.findViewById(R.id.tita_title)).getText().toString());
		assertEquals(View.VISIBLE, bar.getVisibility());

		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// At 100% the bar becomes invisible rather than gone, and the bad-network text stays
		// invisible while the page loads well.
		until(() -> bar.getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.tv_center_badnet).getVisibility());

		// After the offline webView step, the bad-network text must turn visible.
		phone.step("offline webView");
		until(() -> shop.findViewById(R.id.tv_center_badnet).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_center_badnet).getVisibility());
	}

	@Test
	public void shareNeedsTheClientAndReportsTheShareResult() throws Exception {
		Phone phone = new Phone();
		phone.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		phone.step("click share_layout");
		Dialog panel = shown();
		// With the share client package missing, the first option only toasts.
		phone.step("click firnd_view");
		assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());

		// A bare PackageInfo with the client's package name is enough for the installed check. The
		// second option then closes the panel, and the latest toast carries the share result.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		phone.step("click wacth_view");
		// Phone.run(100) lets the click's follow-up work run before the panel is checked.
		Phone.run(100);
		assertFalse(panel.isShowing());
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
	}
}
