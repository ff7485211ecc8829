/*
 * Vertical wheel of text items from a WheelProvinceAdapter. currentItem is drawn in the centre
 * band, and scrollingOffset is how far the items have moved from their resting rows. Drags and the
 * Scroller-driven fling feed pixel deltas into doScroll. doScroll turns each whole item height
 * into a change of currentItem and stops at the first and last item. When a drag or fling ends,
 * justify animates to the nearest row. computeScroll runs both the fling and that justify
 * animation and, at the end, sends the scrolling-finished callbacks.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.kangqi.youping.adapter.WheelProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖排显示适配器的几项，中间一项为当前项。手指上下拖动或甩动转动滚轮，
 * 停下时对齐到最近的一项。当前项改变时通知 OnWheelProvinceChangedListener，
 * 开始和停止转动时通知 OnWheelProvinceScrollListener。
 */
public class WheelProvinceView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * MODE_FLING and MODE_JUSTIFY say which Scroller animation computeScroll is driving. MODE_NONE
	 * means no animation is running.
	 */
	private static final int MODE_NONE = 0, MODE_FLING = 1, MODE_JUSTIFY = 2;

	private WheelProvinceAdapter adapter;
	private int currentItem;
	/** How far the items are drawn below their resting place, always less than one item. */
	private int scrollingOffset;
	/**
	 * Makes sure started and finished are each reported only once per turn, however many scroll
	 * steps happen in between.
	 */
	private boolean isScrollingPerformed;
	private int mode = MODE_NONE;
	/**
	 * The Scroller's last y. Scroller positions count from 0 at the start of each animation, so
	 * the change since this value is the delta passed to doScroll.
	 */
	private int lastScrollY;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gesture;
	private final List<OnWheelProvinceChangedListener> changingListeners = new ArrayList<OnWheelProvinceChangedListener>();
	private final List<OnWheelProvinceScrollListener> scrollingListeners = new ArrayList<OnWheelProvinceScrollListener>();

	public WheelProvinceView(Context context) {
		this(context, null);
	}

	public WheelProvinceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float sp = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(16 * sp);
		paint.setTextAlign(Paint.Align.CENTER);
		// Each row is 2.4 times the text size. For example, scaledDensity 3 gives 48 px text and
		// 115 px rows.
		itemHeight = (int) (16 * sp * 2.4f);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the wheel stops any running fling or justify, and mode NONE lets the
				// lift-off handler justify.
				scroller.forceFinished(true);
				mode = MODE_NONE;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// A finger moving down gives a negative distanceY. Negating it makes
				// scrollingOffset grow, which brings earlier items down into the centre.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Flinging from 0 with almost unbounded limits leaves the stopping at each end to
				// doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				mode = MODE_FLING;
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelProvinceAdapter adapter) {
		// currentItem is left as it was. Callers set it after changing the adapter.
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the middle item (kept inside the adapter's range). */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelProvinceChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelProvinceScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (count() == 0) {
			return;
		}
		// Out-of-range indexes are clamped. With no items, or an unchanged index, nothing happens
		// and no listener is called.
		index = Math.max(0, Math.min(count() - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelProvinceChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	private void doScroll(int delta) {
		int n = count();
		if (n == 0) {
			return;
		}
		scrollingOffset += delta;
		// Each whole row height of offset moves the centre by one item. For example, with 115 px
		// rows, an offset of 130 gives one step back (pos = currentItem − 1) and leaves 15 px.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (pos < 0) {
			// At either end the step count is cut to what is available, and the rest stays in the
			// offset to be checked just below.
			steps = currentItem;
			pos = 0;
		} else if (pos > n - 1) {
			steps = currentItem - (n - 1);
			pos = n - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		changeCurrent(pos);
		// The wheel stops at its first and last item.
		if ((pos == 0 && offset > 0) || (pos == n - 1 && offset < 0)) {
			offset = 0;
			// Hitting an end during a fling stops the fling, so computeScroll moves on to justify.
			if (mode == MODE_FLING) {
				scroller.forceFinished(true);
			}
		}
		scrollingOffset = offset;
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelProvinceScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Turns on to the nearest item, then reports the end of the turn. */
	private void justify() {
		int delta = -scrollingOffset;
		// Offsets past half a row finish the turn to the next row. Smaller offsets fall back to 0.
		// For example, with 115 px rows, an offset of 70 gives +45, and doScroll turns the
		// resulting 115 into one step.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		// Already aligned, so the turn ends at once without an animation.
		if (delta == 0) {
			mode = MODE_NONE;
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, 200);
		mode = MODE_JUSTIFY;
		invalidate();
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelProvinceScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// With no animation running, calls made to redraw after a drag do not touch the Scroller.
		if (mode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (mode == MODE_FLING) {
			justify();
		} else {
			// When a justify ends, the turn is over. The offset is zeroed to remove any leftover
			// and the finish is reported.
			mode = MODE_NONE;
			scrollingOffset = 0;
			finishScrolling();
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return true;
		}
		// Stops a parent scroll view from taking vertical drags meant for the wheel.
		getParent().requestDisallowInterceptTouchEvent(true);
		gesture.onTouchEvent(event);
		int action = event.getAction();
		// A lift-off with no fling started, such as after a slow drag, aligns the wheel here. A
		// fling has already set MODE_FLING and aligns when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == MODE_NONE) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the adapter's longest text, counted in widths of "0", plus 20%. Without
		// an adapter it allows 4 characters.
		int maxLength = adapter == null ? 4 : Math.max(1, adapter.getMaximumLength());
		int width = (int) (maxLength * paint.measureText("0") * 1.2f) + getPaddingLeft() + getPaddingRight();
		// Tall enough for 5 rows, with the current item in the middle one.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// The band of the middle (chosen) item.
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Shifts the baseline so the text is centred vertically on each row's y.
		float textShift = -(paint.descent() + paint.ascent()) / 2f;
		// One extra row on each side, so rows sliding in at the edges are drawn while the wheel is
		// offset.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= n) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, x, y + textShift, paint);
		}
	}
}
