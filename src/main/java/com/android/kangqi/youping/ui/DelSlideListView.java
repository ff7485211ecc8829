/*
 * A GestureDetector watches every event in dispatchTouchEvent before normal ListView handling. A
 * leftward fling records a row in mOpenPosition, and refreshRows and showDelete then show tv_del
 * on that row only. SlideAdapter wraps the caller's adapter, so rows bound later, recycled ones
 * included, get the same visibility. At most one row is open; close clears it, refreshes the rows
 * and calls onBack.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.android.kangqi.youping.R;

/**
 * 可侧滑删除的列表（展开全部行，嵌在另一个列表的行里）：向左滑一行露出它的删除按钮（tv_del），
 * 向右滑或点一下收起并通知 onBack；没有展开的行时，点一下通知 onSingleTapUp。
 * 行里自带 ScrollLinerLayout（sl_parent）的，由那一行自己滑动。
 */
public class DelSlideListView extends ListView {
	private OnDeleteListioner mDeleteListener;
	private ListViewonSingleTapUpListenner mTapListener;
	/**
	 * Adapter position of the row whose delete button is showing, or INVALID_POSITION when no row
	 * is open.
	 */
	private int mOpenPosition = INVALID_POSITION;
	private final GestureDetector mGesture;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 30dp in pixels; at density 2, for example, a fling must travel at least 60px sideways.
		final float minDistance = 30 * context.getResources().getDisplayMetrics().density;
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOpenPosition != INVALID_POSITION) {
					close();
				} else if (mTapListener != null) {
					mTapListener.onSingleTapUp();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// GestureDetector may pass a null start event; without it there is no distance to
				// measure.
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// The gesture must cover at least minDistance sideways and be more than twice as
				// wide as it is tall. With dx -100, dy 40 passes, but dy 60 is rejected.
				if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// Uses the row under the start of the fling, not under its end.
				int pos = pointToPosition((int) e1.getX(), (int) e1.getY());
				// isCandelete lets the listener refuse a row; with no listener, any row can open.
				if (dx < 0 && pos != INVALID_POSITION
						&& (mDeleteListener == null || mDeleteListener.isCandelete(pos))) {
					mOpenPosition = pos;
					refreshRows();
				} else if (dx > 0 && mOpenPosition != INVALID_POSITION) {
					close();
				}
				return false;
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		this.mDeleteListener = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		this.mTapListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Reset so that an open position from the old data does not carry over.
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new SlideAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large height makes ListView measure every row, so all rows show when
		// the list sits inside another scrolling view. The shift by 2 keeps the value inside the
		// spec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so every event still reaches normal ListView handling.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void close() {
		mOpenPosition = INVALID_POSITION;
		refreshRows();
		if (mDeleteListener != null) {
			mDeleteListener.onBack();
		}
	}

	private void refreshRows() {
		// Only attached children are updated here; rows bound later get their state in
		// SlideAdapter.getView.
		for (int i = 0; i < getChildCount(); i++) {
			showDelete(getChildAt(i), getFirstVisiblePosition() + i);
		}
	}

	private void showDelete(View row, int position) {
		View del = row.findViewById(R.id.tv_del);
		// Rows without tv_del, and rows with a ScrollLinerLayout at sl_parent, are left untouched.
		if (del != null && !(row.findViewById(R.id.sl_parent) instanceof ScrollLinerLayout)) {
			del.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
		}
	}

	/** Passes everything to the caller's adapter and sets each row's delete button as it is bound. */
	private class SlideAdapter implements WrapperListAdapter {
		private final ListAdapter inner;

		SlideAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = inner.getView(position, convertView, parent);
			// Applied after the caller binds the row, so a recycled view that showed delete for
			// another position is hidden again.
			showDelete(row, position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
