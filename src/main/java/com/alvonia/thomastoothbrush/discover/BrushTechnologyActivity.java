/*
 * Shows one of four picture books, chosen by the "technologyname" intent extra. Books 1 and 2 use
 * one layout group and books 3 and 4 another. initBaseView selects the page and audio arrays and
 * plays a title track. Tapping the action button builds the ViewPager pages and index dots from
 * those arrays and plays the first page's audio. Page changes update the dots, the book 3 heading
 * and the track. A single MediaPlayer field is shared, and a new one is created for each track.
 */
package com.alvonia.thomastoothbrush.discover;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrushTechnologyActivity extends BaseWorkActivity implements View.OnClickListener {

	private ViewPager viewpager = null;
	private LinearLayout layoutGroup;
	private List<View> list = null;
	private ImageView[] img = null;
	private ImageView brushTechnology_book_back, brushtechnology_book_read, brushtechnology_book_title, brushtechnology_book_action, brushtechnology_book34_action, brushtechnology_book_music1,
			brushtechnology_book_music34, brushtechnology_book34_read, brushTechnology_book34_small_title, brushTechnology_book_small_title;
	private TextView brushtechnology_book_title_tx, brushtechnology_book34_title_tx;
	private RelativeLayout brushtechnology_book12_layout, brushtechnology_book34_layout, brushtechnology_book_bg;
	private int index = 0;

	/**
	 * Set by initBook12Data or initBook34Data and null until then. Both are read by initsBook1Data
	 * and by the music buttons.
	 */
	private int[] book, bookMusic;
	/**
	 * Static, so it is shared across instances. It is dereferenced without a null check in
	 * initBaseView, onClick and onPageSelected, so the intent must carry the extra.
	 */
	private static String name;

	// 书籍
	private final int[] book1 = { R.drawable.brushtechnology_book1_1, R.drawable.brushtechnology_book1_2, R.drawable.brushtechnology_book1_3, R.drawable.brushtechnology_book1_4,
			R.drawable.brushtechnology_book1_5, R.drawable.brushtechnology_book1_6 };
	private final int[] book2 = { R.drawable.brushtechnology_book2_1 };
	private final int[] book3 = { R.drawable.brushtechnology_book3_1, R.drawable.brushtechnology_book3_2, R.drawable.brushtechnology_book3_3, R.drawable.brushtechnology_book3_4,
			R.drawable.brushtechnology_book3_5 };
	private final int[] book4 = { R.drawable.brushtechnology_book4_1, R.drawable.brushtechnology_book4_2, R.drawable.brushtechnology_book4_3, R.drawable.brushtechnology_book4_4 };

	// 音乐
	private final int[] book1Music = { R.raw.book1_1, R.raw.book1_2, R.raw.book1_3, R.raw.book1_4, R.raw.book1_5, R.raw.book1_6 };
	private final int[] book2Music = { R.raw.book2_1 };
	private final int[] book3Music = { R.raw.book3_1, R.raw.book3_2, R.raw.book3_3, R.raw.book3_4, R.raw.book3_5 };
	private final int[] book4Music = { R.raw.book4_1, R.raw.book4_2, R.raw.book4_3, R.raw.book4_4 };

	// 书3五个部分的标题
	private final String[] book3Title = { "第一部曲", "第二部曲", "第三部曲", "第四部曲", "第五部曲" };

	/**
	 * The page currently shown, replayed by the music buttons. It starts at 0.
	 */
	private int musicIndex = 0;

	/**
	 * Returns null; this screen sends no work through threadRun.
	 */
	@Override
	public Map<String, Object> threadRun(int tag, Object[] objects) throws Exception {
		return null;
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_brush_technology, null);
	}

	@Override
	protected void initBaseView() {
		brushTechnology_book_back = (ImageView) this.findViewById(R.id.brushTechnology_book_back);
		brushtechnology_book_read = (ImageView) this.findViewById(R.id.brushtechnology_book_read);
		brushtechnology_book_title = (ImageView) this.findViewById(R.id.brushtechnology_book_title);
		brushtechnology_book_action = (ImageView) this.findViewById(R.id.brushtechnology_book_action);
		brushtechnology_book34_action = (ImageView) this.findViewById(R.id.brushtechnology_book34_action);
		brushtechnology_book_music1 = (ImageView) this.findViewById(R.id.brushtechnology_book_music1);
		brushtechnology_book_music34 = (ImageView) this.findViewById(R.id.brushtechnology_book_music34);
		brushtechnology_book34_read = (ImageView) this.findViewById(R.id.brushtechnology_book34_read);
		brushTechnology_book34_small_title = (ImageView) this.findViewById(R.id.brushTechnology_book34_small_title);
		brushTechnology_book_small_title = (ImageView) this.findViewById(R.id.brushTechnology_book_small_title);
		brushtechnology_book_title_tx = (TextView) this.findViewById(R.id.brushtechnology_book_title_tx);
		brushtechnology_book34_title_tx = (TextView) this.findViewById(R.id.brushtechnology_book34_title_tx);
		brushtechnology_book12_layout = (RelativeLayout) this.findViewById(R.id.brushtechnology_book12_layout);
		brushtechnology_book34_layout = (RelativeLayout) this.findViewById(R.id.brushtechnology_book34_layout);
		brushtechnology_book_bg = (RelativeLayout) this.findViewById(R.id.brushtechnology_book_bg);

		Intent intent = getIntent();

		if (intent != null) {
			name = intent.getStringExtra("technologyname");
			LogUtils.I("name===" + name);
		}

		// A name matching none of the four leaves book and bookMusic null and plays nothing.
		if (name.equals("ar_scan_book1")) {
			startMusic(R.raw.book1_title);
			initBook12Data(R.drawable.brushtechnology_book1_read, R.drawable.brushtechnology_book1_title, book1, book1Music);

		} else if (name.equals("ar_scan_book2")) {
			startMusic(R.raw.book2_title);
			initBook12Data(R.drawable.brushtechnology_book2_read, R.drawable.brushtechnology_book2_title, book2, book2Music);

		} else if (name.equals("ar_scan_book3")) {
			startMusic(R.raw.book3_title);
			initBook34Data(R.drawable.brushtechnology_book3_read, book3, book3Music);

		} else if (name.equals("ar_scan_book4")) {
			startMusic(R.raw.book4_title);
			initBook34Data(R.drawable.brushtechnology_book4_read, book4, book4Music);

		}
	}

	/**
	 * The same title drawable fills both the small and the large title views.
	 */
	private void initBook12Data(int readIg, int bookTitle, int[] bookArray, int[] bookMusicData) {

		brushtechnology_book12_layout.setVisibility(View.VISIBLE);
		brushtechnology_book_bg.setBackgroundResource(R.drawable.brushtechnology_bg);
		brushtechnology_book_read.setImageResource(readIg);
		brushTechnology_book_small_title.setImageResource(bookTitle);
		brushtechnology_book_title.setImageResource(bookTitle);

		book = bookArray;

		bookMusic = bookMusicData;
	}

	/**
	 * Sets no title images; initsBook1Data sets them by tag once the book is opened.
	 */
	private void initBook34Data(int readIg, int[] bookArray, int[] bookMusicData) {
		brushtechnology_book_bg.setBackgroundResource(R.drawable.brushtechnology_book34_bg);
		brushtechnology_book34_layout.setVisibility(View.VISIBLE);
		brushtechnology_book34_read.setImageResource(readIg);
		book = bookArray;
		bookMusic = bookMusicData;

	}

	/**
	 * 初始化书本页面
	 * @param tag
	 */
	private void initsBook1Data(int tag) {

		if (tag == 1 || tag == 2) {
			viewpager = (ViewPager) this.findViewById(R.id.brushtechnology_viewpager);
			viewpager.setVisibility(View.VISIBLE);
			layoutGroup = (LinearLayout) this.findViewById(R.id.brushtechnology_index_viewGroup);

		} else if (tag == 3 || tag == 4) {
			viewpager = (ViewPager) this.findViewById(R.id.brushtechnology_viewpager34);
			viewpager.setVisibility(View.VISIBLE);
			layoutGroup = (LinearLayout) this.findViewById(R.id.brushtechnology_index_viewGroup34);
			brushtechnology_book34_read.setVisibility(View.GONE);
			brushtechnology_book34_read.setVisibility(View.GONE);
			brushtechnology_book34_action.setVisibility(View.GONE);

			brushtechnology_book_music34.setVisibility(View.VISIBLE);
			brushTechnology_book34_small_title.setVisibility(View.VISIBLE);

		}

		if (tag == 3) {
			brushtechnology_book34_title_tx.setVisibility(View.VISIBLE);
			brushtechnology_book34_title_tx.setText(book3Title[0]);
			brushTechnology_book34_small_title.setImageResource(R.drawable.brushtechnology_book3_title);
		} else if (tag == 4) {
			brushTechnology_book34_small_title.setImageResource(R.drawable.brushtechnology_book4_title);
		}

		list = new ArrayList<View>();

		// Builds one ImageView per page, sized from 300 and 350 passed through UtilTools.dip2px.
		for (int i = 0; i < book.length; i++) {

			ImageView image = new ImageView(getApplicationContext());
			image.setLayoutParams(new ViewGroup.LayoutParams(UtilTools.dip2px(getApplicationContext(), 300), UtilTools.dip2px(getApplicationContext(), 350)));
			image.setImageResource(book[i]);
			list.add(image);
		}
		// One index dot per page; dot 0 starts checked because the pager opens on page 0.
		img = new ImageView[list.size()];

		for (int i = 0; i < list.size(); i++) {
			img[i] = new ImageView(getApplicationContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			if (i == 0) {

				img[i].setBackgroundResource(R.drawable.brushtechnology_bg_index_check);
			} else {
				img[i].setBackgroundResource(R.drawable.brushtechnology_bg_index_uncheck);
			}
			img[i].setLayoutParams(params);
			layoutGroup.addView(img[i]);

		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(list);
		viewpager.setAdapter(adapter);

		// onPageSelected fires only on page changes, so the first page's audio is started by hand
		// below.
		viewpager.setOnPageChangeListener(new ViewPagerPageChangeListener());

		startMusic(bookMusic[0]);
	}

	@Override
	protected void clickListener() {
		brushtechnology_book_action.setOnClickListener(this);
		brushtechnology_book34_action.setOnClickListener(this);
		brushTechnology_book_back.setOnClickListener(this);
		brushtechnology_book_music1.setOnClickListener(this);
		brushtechnology_book_music34.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.brushTechnology_book_back:

			this.Destroy();

			break;

		case R.id.brushtechnology_book_action:
			this.stopMusic();
			// Hiding the action button keeps this branch from running again and adding a second
			// row of dots.
			brushtechnology_book_action.setVisibility(View.GONE);
			brushtechnology_book_read.setVisibility(View.GONE);
			brushtechnology_book_title.setVisibility(View.GONE);
			brushtechnology_book_music1.setVisibility(View.VISIBLE);
			brushtechnology_book_title_tx.setVisibility(View.VISIBLE);
			brushTechnology_book_small_title.setVisibility(View.VISIBLE);

			if (name.equals("ar_scan_book1")) {
				brushtechnology_book_title_tx.setText("关于牙刷");
				initsBook1Data(1);
			} else if (name.equals("ar_scan_book2")) {

				brushtechnology_book_title_tx.setText("关于换牙");
				initsBook1Data(2);

				// Book 2 has a single page, so its dot row is hidden.
				layoutGroup.setVisibility(View.GONE);
			}
			break;

		case R.id.brushtechnology_book34_action:
			this.stopMusic();

			if (name.equals("ar_scan_book3")) {

				initsBook1Data(3);

			} else if (name.equals("ar_scan_book4")) {

				initsBook1Data(4);

			}

			break;

		case R.id.brushtechnology_book_music1:
		case R.id.brushtechnology_book_music34:

			stopMusic();
			// Restarts the current page's track from the beginning. These buttons only become
			// visible after the book has been opened.
			startMusic(bookMusic[musicIndex]);

			break;
		case R.id.ar_brush_back:

			this.Destroy();

			break;

		default:
			break;
		}

	}

	class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * The isFinishing check skips view and audio updates while the activity is closing. For
		 * example, swiping to page 2 of book 3 checks dot 2, shows book3Title[2] and plays
		 * book3Music[2].
		 */
		@Override
		public void onPageSelected(int page) {

			if (!isFinishing()) {
				for (int i = 0; i < list.size(); i++) {

					if (page == i) {
						img[i].setBackgroundResource(R.drawable.brushtechnology_bg_index_check);
					} else {
						img[i].setBackgroundResource(R.drawable.brushtechnology_bg_index_uncheck);
					}
				}

				if (name.equals("ar_scan_book3")) {
					brushtechnology_book34_title_tx.setText(book3Title[page]);
				}

				musicIndex = page;

				stopMusic();
				startMusic(bookMusic[page]);
			}

		}

	}

	/**
	 * The page views are built up front. instantiateItem attaches the stored view and returns it,
	 * so isViewFromObject can compare by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> list = null;

		public ViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds the one track currently playing. stopMusic, startMusic and onDestroy each release it
	 * and set it back to null.
	 */
	private MediaPlayer mPlayer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Releases the player after stopping it, leaving the field null so the next startMusic creates
	 * a new one.
	 */
	private void stopMusic() {

		if (mPlayer != null) {
			LogUtils.I("停止音乐");
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Releases any current player so only one track plays. MediaPlayer.create returns an already
	 * prepared player, so start can follow at once.
	 */
	private void startMusic(int id) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(getApplicationContext(), id);
			mPlayer.setLooping(false);
			mPlayer.start();
		}
	}

}
