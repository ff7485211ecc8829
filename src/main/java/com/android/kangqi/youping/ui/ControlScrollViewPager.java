/*
 * Both touch hooks return false, so the pager neither takes gestures from its pages nor scrolls
 * itself. A swipe never changes the page, and touches go to the children.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的 ViewPager：页面只由顶部的标签（setCurrentItem）切换，
 * 横向滑动留给页内可侧滑删除的列表。
 */
public class ControlScrollViewPager extends ViewPager {

	public ControlScrollViewPager(Context context) {
		super(context);
	}

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
