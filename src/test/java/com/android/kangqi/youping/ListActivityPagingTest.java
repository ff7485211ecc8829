/*
 * Drives a ListActivity subclass that serves 23 made-up rows ten at a time and records every page
 * index it is asked for. Steps lay out the PullListView by hand and fire an idle scroll state to
 * trigger load-more, or feed raw touch events to trigger a pull refresh, then compare the
 * requested pages and the row count. The second test passes a total extra, so the adapter is given
 * the full size rather than finding the end from a short page.
 */
package com.android.kangqi.youping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.kangqi.youping.ui.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ListActivity pages through PullListView: a full page of 10 turns load-more on and moves to the
 * next page, scrolling to the last row asks for it, a short page ends paging, and a pull from the
 * top starts again from page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityPagingTest {

	/** A list of 23 rows served 10 a page, paged like ActAfterDetailCenter. */
	public static class PagedActivity extends ListActivity<String> implements PullListView.PullListViewListener {
		/**
		 * Page indexes in the order load() saw them; each assertion compares this whole list.
		 */
		final List<Integer> requested = new ArrayList<Integer>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mListView.setPullListener(this);
			// Starting a refresh from onCreate makes page 1 load before setup() returns, which the
			// first assertions rely on.
			mListView.startOnRefresh();
		}

		@Override
		public void onPullRefresh() {
			// Resets paging, so a pull from the top reloads page 1 rather than the page after the
			// last one.
			mPageIndex = 1;
			load();
		}

		@Override
		public void onPullLoadMore() {
			load();
		}

		private void load() {
			requested.add(mPageIndex);
			List<String> page = new ArrayList<String>();
			// Page p gets rows (p-1)*10 up to min(p*10, 23): page 2 gives rows 10 to 19 and page 3
			// gives rows 20 to 22, so page 3 is the only short page.
			for (int i = (mPageIndex - 1) * 10; i < Math.min(mPageIndex * 10, 23); i++) {
				page.add("row " + i);
			}
			// Without the extra, total is 0 and putData is called with the page alone.
			int total = getIntent().getIntExtra("total", 0);
			if (total > 0) {
				mAdapter.putData(page, total);
			} else {
				mAdapter.putData(page);
			}
			// Both finish calls are made, so the list leaves whichever loading state led to this
			// load.
			mListView.onLoadFinish();
			mListView.onRefreshFinish();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			View row = new View(this);
			// Each row is 2 px tall, so all 23 rows take 46 px and fit inside the 480 px list;
			// this is why scrollToEnd can count on the last row being visible.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
			return row;
		}
	}

	private static void layout(PullListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at a fixed 320 by 480 gives the list real row positions before
		// the scroll state is fired.
		list.layout(0, 0, 320, 480);
	}

	/** All rows fit, so the list stands at its last row when scrolling stops. */
	private static void scrollToEnd(PullListView list) {
		layout(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void touch(PullListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pagesUntilAShortPageThenPullRefreshesFromPageOne() {
		PagedActivity activity = Robolectric.buildActivity(PagedActivity.class).setup().get();
		PullListView list = activity.mListView;
		assertEquals(Arrays.asList(1), activity.requested);
		assertEquals(10, activity.mListData.size());

		scrollToEnd(list);
		assertEquals(Arrays.asList(1, 2), activity.requested);
		assertEquals(20, activity.mListData.size());

		scrollToEnd(list);
		assertEquals(Arrays.asList(1, 2, 3), activity.requested);
		assertEquals(23, activity.mListData.size());

		// 3 rows was the last page: load-more is off
		scrollToEnd(list);
		// After the short page, scrolling to the end again asks for nothing, so requested still
		// holds three entries.
		assertEquals(3, activity.requested.size());

		layout(list);
		// The finger goes down at y 10 and drags to y 400, a 390 px pull that the test expects to
		// start a refresh when released.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals(Arrays.asList(1, 2, 3, 1), activity.requested);
		// The refresh replaced the rows rather than appending them: only page 1's 10 remain.
		assertEquals(10, activity.mListData.size());
	}

	@Test
	public void pagesUntilTheRowsReachTheGivenTotal() {
		Intent total = new Intent().putExtra("total", 23);
		PagedActivity activity = Robolectric.buildActivity(PagedActivity.class, total).setup().get();
		for (int i = 0; i < 3; i++) {
			scrollToEnd(activity.mListView);
		}
		// The third scroll asks for no page 4, because the 23 rows already held reach the given
		// total.
		assertEquals(Arrays.asList(1, 2, 3), activity.requested);
		assertEquals(23, activity.mListData.size());
	}
}
