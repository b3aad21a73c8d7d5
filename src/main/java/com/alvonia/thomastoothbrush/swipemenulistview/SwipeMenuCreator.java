/*
 * Single callback that is handed a SwipeMenu to build.
 */
package com.alvonia.thomastoothbrush.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
