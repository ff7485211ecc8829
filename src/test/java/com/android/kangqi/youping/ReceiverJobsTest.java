/*
 * Asks Robolectric's shadow of the application which receivers match the WeChat action, expects
 * exactly one and that it is an AppRegister, then sends the broadcast and checks it was recorded.
 * The receiver's effects are not asserted.
 */
package com.android.kangqi.youping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.android.kangqi.youping.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** AppRegister, registered for the WeChat broadcast the app listens for, receives it (and takes no action). */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest {

	@Test
	public void weixinBroadcastReachesAppRegister() {
		Application app = RuntimeEnvironment.getApplication();
		Intent broadcast = new Intent(Constants.WEIXIN_ACTION);
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(broadcast);
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof AppRegister);
		app.sendBroadcast(broadcast);
		// Idling the main looper lets delivery to the registered receiver run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Sent broadcasts are recorded in order; index 0 is this one because the test sends
		// nothing else.
		assertEquals(broadcast, shadowOf(app).getBroadcastIntents().get(0));
	}
}
