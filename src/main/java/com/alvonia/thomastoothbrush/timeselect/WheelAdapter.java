package com.alvonia.thomastoothbrush.timeselect;

/**
 * 滑轮Adapter<br>
 */

public interface WheelAdapter<T> {

	/**
	 * 获取指定索引的滑轮<br>
	 * @param index 滑轮索引<br>
	 * @return 指定索引的滑轮<br>
	 */
	public T getItem(int index);

	/**
	 * 获取滑轮数量<br>
	 * @return 滑轮数量<br>
	 */
	public int getItemsCount();

	/**
	 * 获取滑轮索引<br>
	 * @param o 滑轮<br>
	 * @return 滑轮在指定列表中的索引<br>
	 */
	public int  indexOf(Object o);
}
