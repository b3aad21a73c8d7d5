package com.alvonia.thomastoothbrush.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类：读取资源图片、按比例加载相册图片、合成头像、保存到本地。
 */
public class BitmapTool {

	/** 相册图片加载后的最大边长（像素） */
	private static final int MAX_SIZE = 800;

	/**
	 * Reads a drawable resource as a BitmapDrawable. The bitmap keeps its alpha (the help
	 * overlays and role icons are transparent PNGs).
	 */
	public static Drawable getDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 以最省内存的方式读取本地资源的图片 (RGB_565, no alpha).
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 通过uri获取图片，缩放到最大边长不超过 MAX_SIZE。Returns null when the data is not an image.
	 */
	public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
		// First pass reads only the size.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		InputStream input = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(input, null, opt);
		input.close();
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		input = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, opt);
		input.close();
		return bitmap;
	}

	/**
	 * 合成头像：the background image (e.g. head_icon_bg) is drawn first, then the bitmap is
	 * scaled into the background's size, inset a little and clipped to a circle, so the
	 * background shows as a ring around it. The result has the background's size.
	 */
	public static Bitmap mergeBitmap(Context context, int bgResId, Bitmap bitmap) {
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), bgResId);
		int w = bg.getWidth();
		int h = bg.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bg, 0, 0, null);
		int inset = Math.min(w, h) / 20;
		Rect dst = new Rect(inset, inset, w - inset, h - inset);
		Path circle = new Path();
		circle.addCircle(w / 2f, h / 2f, Math.min(dst.width(), dst.height()) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		if (bitmap != null) { // UIL reports an empty url (no avatar yet) as loaded with no bitmap
			canvas.drawBitmap(bitmap, null, dst, null);
		}
		bg.recycle();
		return result;
	}

	/**
	 * 保存图片到目录 dir (created if needed) as JPEG.
	 *
	 * @return the saved file's path, or "" on failure
	 */
	public static String setBitmapToLoca(Bitmap bitmap, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok ? file.getAbsolutePath() : "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
