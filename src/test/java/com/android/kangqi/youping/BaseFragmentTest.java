/*
 * Checks BaseFragment's login gate by hosting a bare fragment in a FragmentActivity and reading
 * which activity it started. openedBy sets the login flag just before the call, so the two tests
 * differ only in that flag.
 */
package com.android.kangqi.youping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActMyCollect;
import com.android.kangqi.youping.contant.ShareCookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** showCheckLoginActivity: the login screen when logged out, the screen asked for when logged in. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	private String openedBy(boolean loggedIn) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseFragment fragment = new BaseFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
		// Running the transaction now attaches the fragment to its host, so it has an activity to
		// start from when showCheckLoginActivity runs.
		host.getSupportFragmentManager().executePendingTransactions();
		ShareCookie.setLoginAuth(loggedIn);
		fragment.showCheckLoginActivity(ActMyCollect.class);
		// The started intent is recorded on the host activity's shadow, so that is where it is
		// read.
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutGoesToLogin() {
		assertEquals(ActLogin.class.getName(), openedBy(false));
	}

	@Test
	public void loggedInOpensTheScreen() {
		assertEquals(ActMyCollect.class.getName(), openedBy(true));
	}
}
