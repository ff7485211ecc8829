/*
 * Checks two pieces of behaviour every screen gets from BaseActivity, under Robolectric: that the
 * package-prefixed exit action finishes every open BaseActivity, and that the shared preference
 * getters return defaults until written. Each test builds its own activities with setup(), so they
 * are created, started and resumed before anything is asserted.
 */
package com.android.kangqi.youping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit broadcast and the preference file every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void exitBroadcastFinishesEveryOpenActivity() {
		BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// A second, separate instance shows the broadcast closes screens other than the one that
		// sent it.
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// the broadcast StringUtils.onExit sends (without its System.exit)
		first.sendBroadcast(new Intent(first.getApplicationContext().getPackageName()
				+ Constants.ACTION_EXIT_SYSTEM));
		// The broadcast is delivered on the main looper, so idling it lets the receivers run;
		// without this step both isFinishing checks would see false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void preferencesDefaultToFalseAndMinusOneAndReachLoadSmallPic() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Unwritten keys read back as false for booleans and -1 for ints, which is what these
		// assertions pin.
		assertFalse(activity.getShareBooleanValue(Contant.FIRST_SHOW));
		assertEquals(-1, activity.getShareIntValue("coupon-7"));
		assertFalse(Contant.loadSmallPic(activity));

		activity.writeShareValue(Contant.TYPE_NET, true);
		activity.writeShareValue("coupon-7", 3);
		assertTrue(activity.getShareBooleanValue(Contant.TYPE_NET));
		assertEquals(3, activity.getShareIntValue("coupon-7"));
		// ActSetting's data-saver switch is what Contant.loadSmallPic reads
		assertTrue(Contant.loadSmallPic(activity));
	}
}
