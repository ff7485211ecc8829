/*
 * Runs TimerResView's countdown on the main looper's controllable clock. setTime takes the handler
 * and an end time, and the view redraws its digits once a second. When the count reaches zero the
 * view sends the handler a message with what 0, one second after the zero is shown.
 */
package com.android.kangqi.youping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.model.WishTreeDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The goods detail countdown counts down each second, ends at zero and tells its handler. */
@RunWith(RobolectricTestRunner.class)
public class TimerResViewTest {

	@Test
	public void countsDownToZeroAndNotifiesTheHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimerResView timer = new TimerResView(activity);
		final boolean[] ended = { false };
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Records only whether the message was what 0, the end signal.
				ended[0] = msg.what == 0;
				return true;
			}
		});
		// Sets the end time to 3500 ms after the server time, so the first display shows 3 whole
		// seconds.
		timer.setTime(handler, new WishTreeDataBean(BaseApplication.getmServerTimeTree() + 3500));
		// idle() runs the work posted at the current clock time without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", timer.tv_1.getText().toString());
		assertEquals("0", timer.tv_2.getText().toString());
		assertEquals("3", timer.tv_3.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2", timer.tv_3.getText().toString());
		assertEquals("2", timer.tv_3_3.getText().toString());

		// After four seconds in all, the count sits at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("0", timer.tv_3.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("the handler hears of the end a second later", ended[0]);
	}
}
