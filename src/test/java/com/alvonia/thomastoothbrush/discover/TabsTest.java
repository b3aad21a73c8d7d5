/*
 * Hosts each tab fragment alone in a plain FragmentActivity, so the tests check the intents the
 * tab starts rather than the screens those intents open. tab adds the fragment and runs the
 * pending transaction at once, so the fragment's views can be found as soon as tab returns. dot
 * reads which drawable resource an indicator ImageView was built from.
 */
package com.alvonia.thomastoothbrush.discover;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.helloar.MainActivity;
import com.alvonia.thomastoothbrush.mall.MallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab opens the AR scan; the shop tab's banner moves its dots and its tiles open their links. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private static FragmentActivity tab(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// A commit alone is only queued, so without this the fragment's views would not exist yet
		// and findViewById would return null.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static int dot(FragmentActivity host, int id) {
		return shadowOf(((ImageView) host.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void discoverTabOpensTheArScan() {
		FragmentActivity host = tab(new BrushTechnologyFragment());
		// The click must start the scan with from=BrushTechnologyFragment, the same extra that
		// ArScanTest.scan passes when it opens the scan directly.
		host.findViewById(R.id.to_ar_actitvty).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("BrushTechnologyFragment", next.getStringExtra("from"));
	}

	@Test
	public void shopBannerMovesItsDotsAndTilesOpenTheirLinks() {
		FragmentActivity host = tab(new MallFragment());
		((ViewPager) host.findViewById(R.id.banner)).setCurrentItem(5);
		// Item 5 must check indicator2 and leave indicator1 unchecked, which shows the dots follow
		// the banner's position.
		assertEquals(R.drawable.indicator_checked, dot(host, R.id.indicator2));
		assertEquals(R.drawable.indicator_unchecked, dot(host, R.id.indicator1));

		host.findViewById(R.id.mall_watch_l1).performClick();
		Intent link = shadowOf(host).getNextStartedActivity();
		// The tile opens its product link as an ACTION_VIEW intent with the link as data, leaving
		// the choice of app to the system.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://detail.m.tmall.com/item.htm?id=536227023857", link.getDataString());
	}
}
