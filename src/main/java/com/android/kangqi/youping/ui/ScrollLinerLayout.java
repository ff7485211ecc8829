/*
 * A horizontal row that can be swiped left. onMeasure and onLayout give the first child the full
 * row width and put the other children past the right edge. Touch handling turns horizontal drags
 * into scrollX, kept between 0 and the hidden width. When the finger lifts, snapToScreen uses a
 * Scroller that computeScroll drives frame by frame to settle on the nearer screen. A tap rather
 * than a drag becomes a click on this view or on the nearest clickable view around it in the list
 * row.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑的一行：第一个子视图占满整行（第 0 屏），后面的子视图（如删除按钮）排在右边，
 * 向左滑动露出（第 1 屏），向右滑回。松手时停在较近的一屏。
 */
public class ScrollLinerLayout extends LinearLayout {
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * mDownX is where the gesture started, used for the slop test. mLastX is the previous move
	 * position, used for per-move scroll deltas.
	 */
	private float mDownX, mLastX;
	private boolean mDragging;

	public ScrollLinerLayout(Context context) {
		this(context, null);
	}

	public ScrollLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The first child is measured at exactly the row width. The rest are measured at their
			// natural width, so they add up to the width hidden on the right.
			int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measureChild(child, childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		// The buttons behind the first screen fill the row's height.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getMeasuredHeight() != getMeasuredHeight()) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children sit side by side from x 0. Anything after the first child starts at the row
			// width and becomes visible only through scrollX.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/** Width hidden to the right of the first screen. */
	private int hiddenWidth() {
		int w = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				w += getChildAt(i).getMeasuredWidth();
			}
		}
		return w;
	}

	/**
	 * 滚到第 whichScreen 屏：0 是整行内容，1 是露出右边的按钮。
	 */
	public void snapToScreen(int whichScreen) {
		// Screen 0 means scrollX 0. Any positive screen number means scrollX equals the total
		// width of the visible trailing children.
		int target = whichScreen <= 0 ? 0 : hiddenWidth();
		mScroller.forceFinished(true);
		// Before the row has a width there is nothing to animate, so it jumps straight to the
		// target.
		if (getWidth() == 0) {
			scrollTo(target, 0);
			return;
		}
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's current x and asks for another frame until
			// computeScrollOffset reports the scroll is done.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the touch slop claims the gesture. From then on the
			// parent list is told not to intercept, so it cannot start scrolling vertically
			// mid-swipe.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	/**
	 * A drag scrolls the row; a tap clicks the row (this layout, or the row view around it that
	 * holds the adapter's click listener).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// Passing DOWN to the superclass gives the normal pressed state and tap handling, in
			// case the gesture turns out to be a tap.
			super.onTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// When a tap becomes a drag, the superclass gets a copy of the event marked
				// CANCEL, so it drops the pressed state and fires no click on release.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mDragging) {
				// Moving the finger left makes mLastX − x positive, which increases scrollX and
				// reveals the trailing children. The result is clamped to the range 0 to
				// hiddenWidth.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(hiddenWidth(), x)), 0);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// The row opens if it is scrolled past half the hidden width. For example, with
				// 200 px hidden, scrollX 120 gives 240 > 200, so it snaps open, while 90 snaps
				// shut.
				snapToScreen(getScrollX() * 2 > hiddenWidth() ? 1 : 0);
				return true;
			}
			// A clickable layout gets its click from super.onTouchEvent below. Otherwise the tap
			// goes to the row around it.
			if (ev.getAction() == MotionEvent.ACTION_UP && !isClickable()) {
				clickRow();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Passes a tap to the nearest clickable view around this one inside the list row. */
	private void clickRow() {
		// The walk up the parents stops at the AdapterView, so the list itself is never clicked.
		// The first clickable ancestor below it gets performClick.
		for (ViewParent p = getParent(); p instanceof View && !(p instanceof AdapterView); p = p.getParent()) {
			if (((View) p).isClickable()) {
				((View) p).performClick();
				return;
			}
		}
	}
}
