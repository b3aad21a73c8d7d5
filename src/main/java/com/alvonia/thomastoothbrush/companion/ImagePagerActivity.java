/*
 * A full-screen image viewer built in code: a black ViewPager holds one ImageView per address in
 * "image_urls". Each view is loaded through ImageLoader and closes the screen when tapped. The
 * pager opens at "image_index", which defaults to 0.
 */
package com.alvonia.thomastoothbrush.companion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看大图: 左右滑动浏览"image_urls"中的图片, 从"image_index"那张开始; 点图片关闭
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// A missing extra gives zero pages, so instantiateItem never reads the null list.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, so the pager can match keys to children
				// directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed pages are built and loaded again when the user swipes back to them.
				container.removeView((View) object);
			}
		});
		// ViewPager clamps an index outside the list to the nearest page.
		pager.setCurrentItem(index);
		setContentView(pager);
	}
}
