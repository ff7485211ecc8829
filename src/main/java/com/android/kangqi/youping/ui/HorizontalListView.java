/*
 * AdapterView that makes one child per adapter item, lays the children out left to right and moves
 * them by scrolling itself. fillChildren rebuilds the children only when mDataChanged is set,
 * which setAdapter and the data observer do. onMeasure and onLayout both call it, so whichever
 * runs first does the work. mScrollX, clamped to 0..mMaxX by scrollToX, is the one scroll position
 * that drags, flings (through Scroller and computeScroll) and tap hit tests all use.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的条目从左到右排成一行，手指左右拖动或甩动滚动，点一个条目通知 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Starts true so that the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	private int mScrollX;
	/**
	 * Furthest scroll in pixels, never negative; recomputed in each onLayout.
	 */
	private int mMaxX;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * onChanged keeps the scroll position, while onInvalidated goes back to the start.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mScrollX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the finger catches the row where it is. Returning true
				// keeps the detector reporting the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mainly horizontal drag asks the parent not to intercept, so an enclosing
				// vertical list does not take the gesture over.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the old x minus the new x, so dragging left gives a positive value
				// and moves the content further right.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Negated because a leftward fling has negative velocity but must increase the
				// scroll; the fling is bounded to 0..mMaxX.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				// Leads to computeScroll on the next frame, which advances the fling step by step.
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Converts the tap to content coordinates, the same coordinates the children were
				// laid out in.
				int x = (int) e.getX() + mScrollX;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, because there is exactly
						// one child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an exact height the row is as high as its highest item.
		fillChildren();
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width unspecified, so each item takes its natural width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/** One child per item, made again from the adapter whenever its data changes. */
	private void fillChildren() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Old children are offered as convertView by index, so the adapter can reuse them.
			View convert = i < old.length ? old[i] : null;
			View child = mAdapter.getView(i, convert, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without layout params get their natural width and the full row height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout adds the child without requesting another layout while one is
			// running.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		int x = getPaddingLeft();
		int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Remeasures with the exact inner height, so every item fills the row from top to
			// bottom.
			if (child.getMeasuredHeight() != innerHeight || child.isLayoutRequested()) {
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
			}
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + innerHeight);
			x += child.getMeasuredWidth();
		}
		// With no padding, three 300px items in a 400px view end at x 900, so mMaxX is 500.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		// Re-clamps the scroll after content or size changes, for example when items were removed.
		scrollToX(mScrollX);
	}

	private void scrollToX(int x) {
		mScrollX = Math.max(0, Math.min(mMaxX, x));
		scrollTo(mScrollX, 0);
	}

	@Override
	public void computeScroll() {
		// True while the fling is still moving; its current x is applied and another frame is
		// requested.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first; the detector sees it as well, so dragging and flinging
		// also work over clickable items.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
