/*
 * The header and footer are plain rows built by buildRow. The header is hidden by giving its row
 * height 0 and revealed by raising that height as the user drags. onTouchEvent follows the drag
 * from the raw y of the previous event. On release, a header at least mHeaderHeight tall starts a
 * refresh, and anything shorter snaps back. Loading more is guarded by mPullLoadEnable, mLoading
 * and the refresh state, and the caller must call onRefreshFinish or onLoadFinish when its work
 * ends, or the list stays in that state.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.kangqi.youping.util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 顶部下拉超过头部高度后松开开始刷新（onPullRefresh）；开启加载更多时，滚动到最后一行或点击底部“查看更多”开始加载（onPullLoadMore）。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_REFRESHING = 1;

	private PullListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * 50dp in pixels: the pull needed to trigger a refresh, and also the footer's height.
	 */
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;
	private boolean mPullLoadEnable;
	/**
	 * True from startLoadMore until onLoadFinish, so repeated scrolls or clicks do not start a
	 * second load.
	 */
	private boolean mLoading;
	/**
	 * -1 means there is no earlier position, so the first move counts as no movement.
	 */
	private float mLastY = -1;

	public PullListView(Context context) {
		super(context);
		initView(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mHeaderHeight = DensityUtil.dip2px(context, 50);
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = buildRow(context, 0);
		// Child 0 is the progress bar and child 1 the text, in the order buildRow adds them.
		mHeaderText = (TextView) ((LinearLayout) mHeaderContent).getChildAt(1);
		mHeaderProgress = (ProgressBar) ((LinearLayout) mHeaderContent).getChildAt(0);
		header.addView(mHeaderContent);
		// Not selectable, so the header row takes no clicks or focus; the footer's own click
		// listener is on its inner row.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterContent = buildRow(context, mHeaderHeight);
		mFooterText = (TextView) ((LinearLayout) mFooterContent).getChildAt(1);
		mFooterProgress = (ProgressBar) ((LinearLayout) mFooterContent).getChildAt(0);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterContent);
		addFooterView(footer, null, false);
		// The header starts at height 0, so it stays invisible until pulled.
		resetHeader();
		resetFooter();
		// Registered through super so the list receives scroll states itself; a caller's
		// setOnScrollListener would replace it.
		super.setOnScrollListener(this);
	}

	private View buildRow(Context context, int height) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		row.addView(progress);
		TextView text = new TextView(context);
		text.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
		text.setTextColor(0xFF666666);
		row.addView(text);
		return row;
	}

	public void setPullListener(PullListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否显示“查看更多”并允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Clearing mLoading lets a later re-enable start loading again, even if onLoadFinish
			// never came.
			mLoading = false;
			resetFooter();
		}
	}

	/**
	 * 显示刷新中并开始刷新
	 */
	public void startOnRefresh() {
		mState = STATE_REFRESHING;
		setHeaderHeight(mHeaderHeight);
		mHeaderText.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		// Scrolls to the header so the refreshing message is in view.
		setSelection(0);
		if (mListener != null) {
			mListener.onPullRefresh();
		}
	}

	/**
	 * The context is not used; this is the same as startOnRefresh().
	 */
	public void startOnRefresh(Context context) {
		startOnRefresh();
	}

	public void onRefreshFinish() {
		mState = STATE_NORMAL;
		resetHeader();
	}

	public void onLoadFinish() {
		mLoading = false;
		resetFooter();
	}

	private void startLoadMore() {
		// A refresh and a load never run together; a load asked for during a refresh is dropped,
		// not queued.
		if (mPullLoadEnable && !mLoading && mState != STATE_REFRESHING) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onPullLoadMore();
			}
		}
	}

	private void resetHeader() {
		setHeaderHeight(0);
		mHeaderText.setText("下拉刷新");
		mHeaderProgress.setVisibility(View.GONE);
	}

	private void resetFooter() {
		mFooterText.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private boolean atTop() {
		// Counts as at the top when the header is the first visible row and is not scrolled above
		// the padding; an empty list also counts.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Current header height, which is how far the header is already pulled.
		int pulled = mHeaderContent.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mState != STATE_REFRESHING && atTop() && (pulled > 0 || dy > 0)) {
				// 下拉有阻力：手指移动两像素头部拉开一像素
				int height = Math.max(0, pulled + (int) (dy / 2));
				setHeaderHeight(height);
				mHeaderText.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				if (height > 0) {
					// Consuming the move stops the list from scrolling while the header is being
					// pulled. Once the header is back at 0, the event goes to the list.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mState != STATE_REFRESHING && pulled > 0) {
				// CANCEL never refreshes, even when the header is pulled far enough.
				if (pulled >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startOnRefresh();
				} else {
					resetHeader();
				}
			}
			break;
		}
		// Events not consumed above, including DOWN and UP, still reach ListView for clicks and
		// scrolling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last position visible; getCount includes the
		// header and footer rows, so that last position is the footer.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface PullListViewListener {
		void onPullRefresh();

		void onPullLoadMore();
	}
}
