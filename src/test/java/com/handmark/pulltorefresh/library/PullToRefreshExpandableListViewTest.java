/*
 * Checks PullToRefreshExpandableListView in PULL_FROM_START mode on a 320x480 layout. The header
 * TextView is the first child and is found after layout. start() and a long enough downward drag
 * both show the refreshing text and call the OnRefreshListener with the list itself.
 * onRefreshComplete hides the header so the next start() can refresh again.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cart's pull-to-refresh list: start() and a pull from the top call the listener. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshExpandableListViewTest {
	/**
	 * Collects each view passed to onRefresh, so the tests can count the calls and check which
	 * view was passed.
	 */
	private final List<PullToRefreshBase<ExpandableListView>> refreshes = new ArrayList<>();
	private PullToRefreshExpandableListView list;
	private TextView header;

	@Before
	public void setUp() {
		list = new PullToRefreshExpandableListView(RuntimeEnvironment.getApplication(), null);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				refreshes.add(refreshView);
			}
		});
		// Measure and layout must both run before the touch tests, so the views have sizes and the
		// header child exists.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		header = (TextView) list.getChildAt(0);
	}

	@Test
	public void startShowsTheRefreshingStateAndCallsTheListener() {
		list.start();
		assertEquals(1, refreshes.size());
		assertSame(list, refreshes.get(0));
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("正在刷新...", header.getText().toString());

		// Ends the refresh and hides the header; start() then calls the listener a second time.
		list.onRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
		// A reload after the first one calls the listener again.
		list.start();
		assertEquals(2, refreshes.size());
	}

	@Test
	public void onlyAPullPastTheThresholdRefreshes() {
		float density = list.getResources().getDisplayMetrics().density;
		// Scales by density so the pull lengths are in dp: 30 dp is too short to refresh, and 120
		// dp refreshes.
		pull(30 * density);
		assertEquals(0, refreshes.size());
		assertEquals(View.GONE, header.getVisibility());

		pull(120 * density);
		assertEquals(1, refreshes.size());
		assertEquals("正在刷新...", header.getText().toString());
	}

	private void pull(float distance) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 0);
		// Moves in four equal steps; for 120 px that is 30, 60, 90 and 120 px below the start.
		for (int step = 1; step <= 4; step++) {
			touch(t, MotionEvent.ACTION_MOVE, distance * step / 4);
		}
		touch(t, MotionEvent.ACTION_UP, distance);
	}

	private void touch(long downTime, int action, float dy) {
		// Every event shares the gesture's down time and starts 50 px from the top at x = 100, so
		// y = 50 + dy.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, 50 + dy, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}
}
