/*
 * Country picker list. onSearch runs the country search for a key, splits the results into groups
 * by first letter and hands titles and row texts to GroupListView. It keeps the raw {name, code}
 * pairs in the same shape, so getCountry can map a clicked group and position back to a country.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表: 按国家名首字母分组, 每项显示"国家  区号", 可按关键字搜索
 */
public class CountryListView extends GroupListView {

	/** 当前显示的各组国家, 每项 {国家, 区号} */
	private final List<List<String[]>> groups = new ArrayList<List<String[]>>();

	public CountryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts with the results for an empty key.
		onSearch("");
	}

	/** 只显示国家名或区号含有key的国家 (key已是小写) */
	public void onSearch(String key) {
		groups.clear();
		List<String> titles = new ArrayList<String>();
		List<List<String>> items = new ArrayList<List<String>>();
		for (String[] country : SearchEngine.search(key)) {
			// The name must not be empty, or substring throws.
			String letter = country[0].substring(0, 1).toUpperCase();
			// A new group starts whenever the letter differs from the previous country's letter.
			// So grouping depends on the search order: results A, B, A give three groups, two of
			// them titled "A".
			if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(letter)) {
				titles.add(letter);
				items.add(new ArrayList<String>());
				groups.add(new ArrayList<String[]>());
			}
			// Row text is the name, two spaces, then the code.
			items.get(items.size() - 1).add(country[0] + "  " + country[1]);
			groups.get(groups.size() - 1).add(country);
		}
		setGroups(titles, items);
	}

	/** 返回 {国家, 区号} */
	public String[] getCountry(int group, int position) {
		// Expects indexes from GroupListView's click callback. A title row's position of -1 throws
		// here.
		return groups.get(group).get(position);
	}
}
