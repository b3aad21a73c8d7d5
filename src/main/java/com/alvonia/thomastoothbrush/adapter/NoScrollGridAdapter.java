/*
 * Supplies the picture cells of a grid from a list of image URLs. Each cell is an ImageView built
 * in code with a fixed height, and the shared ImageLoader fills it asynchronously.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 家庭圈卡片里的图片九宫格, 每格一张网络图片
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageUrls;
	/**
	 * One options object serves every cell, caching each image in memory and on disk so that
	 * scrolling back reuses it.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// Each cell is 90 dp tall (e.g. 270 px at density 3.0) and as wide as its column;
			// center crop fills the cell without distortion.
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs on every bind, new or recycled, so a reused ImageView is pointed at the new URL.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), image, option);
		return image;
	}
}
