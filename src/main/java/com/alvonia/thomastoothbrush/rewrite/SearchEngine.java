/*
 * Holds the country list in a static field that prepare fills once, from an assets file on a
 * background thread; search then filters it. Each line is split at its last comma into a name and
 * code pair. search returns an empty list until loading has finished, so callers should wait for
 * the prepare callback.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家和区号的数据与搜索. 数据在assets/countries.txt, 每行"国家,区号", 按国家名排序.
 */
public class SearchEngine {

	private static final String FILE = "countries.txt";

	/** 每项 {国家, 区号}; 加载前为null */
	private static List<String[]> countries;

	/**
	 * 在子线程读入国家表 (只读一次), 然后在该线程执行callback
	 */
	public static void prepare(final Context context, final Runnable callback) {
		// The application context lets the worker thread outlive the calling screen without
		// holding it.
		final Context app = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				if (countries == null) {
					countries = load(app);
				}
				callback.run();
			}
		}.start();
	}

	private static List<String[]> load(Context context) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Using the last comma lets names contain commas, e.g. "A, B,12" gives name "A, B"
				// and code "12"; lines with no comma or only a leading comma are skipped.
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					list.add(new String[] { line.substring(0, comma).trim(), line.substring(comma + 1).trim() });
				}
			}
			reader.close();
		} catch (Exception e) {
			// On a read error the list holds whatever was parsed so far, possibly nothing, and
			// prepare stores it as the loaded table.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 国家名(不分大小写)或区号含有key的国家, 按文件顺序; key为空时返回全部
	 */
	public static List<String[]> search(String key) {
		List<String[]> result = new ArrayList<String[]>();
		if (countries == null) {
			return result;
		}
		for (String[] country : countries) {
			// Only the name is lowercased, so the key must already be lowercase to match names.
			if (key.length() == 0 || country[0].toLowerCase().contains(key) || country[1].contains(key)) {
				result.add(country);
			}
		}
		return result;
	}
}
