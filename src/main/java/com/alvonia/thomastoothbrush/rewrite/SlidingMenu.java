/*
 * Sets the widths of the two children of its single wrapper layout during the first measure: the
 * menu is the screen width minus 80dp, and the content is the full screen width. Scroll position 0
 * shows the menu and menuWidth hides it. isOpen gates all touch handling, so while closed, touches
 * go to the children and dragging never scrolls. On release while open, the view snaps to the
 * nearer end and updates isOpen.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单: 一个横向滚动视图, 里面一个LinearLayout放着[菜单 | 内容].
 * 内容与屏幕同宽, 菜单比屏幕窄一点; 滚到0是打开, 滚到菜单宽度是关闭.
 * 关闭时触摸全部交给内容, 只有openMenu()能打开; 打开时可以拖动, 松手后停在打开或关闭.
 */
public class SlidingMenu extends HorizontalScrollView {

	/** 打开时内容露出的宽度 */
	private static final int CONTENT_SHOW_DP = 80;

	private int menuWidth;
	private boolean measured;
	private boolean isOpen;
	private CloseListen listen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs once because the layout params are changed in place; later measures reuse the same
		// widths.
		if (!measured) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int show = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_SHOW_DP,
					getResources().getDisplayMetrics());
			// E.g. a 1080px screen at density 3 gives show = 240 and menuWidth = 840.
			menuWidth = screenWidth - show;
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 开始时关闭
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isOpen) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isOpen) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 拖过一半就关闭
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		// isOpen changes at once while the smooth scroll is still running, so touch gating follows
		// the target state.
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		// The listener is called on every close, including the snap back after a drag.
		isOpen = false;
		if (listen != null) {
			listen.close();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setListen(CloseListen listen) {
		this.listen = listen;
	}

	/** 菜单关闭时回调 */
	public interface CloseListen {
		void close();
	}
}
