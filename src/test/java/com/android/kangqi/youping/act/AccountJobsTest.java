/*
 * Walks the account screens as a user would, with AppDriver helpers to open screens, type, click
 * and wait against a fresh ShopServer whose state the tests read back: captcha codes, stored
 * passwords, the avatar url and the nickname. Each test starts from a new server and cleared user
 * info, so login state and server data do not leak between tests. Inside ActHome, tap and shown
 * search only visible views, because the home fragments reuse ids.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.settle;
import static com.android.kangqi.youping.AppDriver.type;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;

/** Register, log in, passwords, the user centre and the settings, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
		// Each test therefore begins logged out; tests that need a user call AppDriver.logIn
		// themselves.
		ShareCookie.clearUserInfo();
	}

	@Test
	public void registerFromTheUserCentre() {
		ActHome home = userTab();
		tap(home, R.id.tv_toregister);
		ActRegister register = next(home, ActRegister.class);
		type(register, R.id.et_name, "13812345678");
		click(register, R.id.tv_getverify);
		waitUntil("the captcha", () -> "验证码获取成功".equals(lastToast()));
		TextView verify = register.findViewById(R.id.tv_getverify);
		// After a successful request the button shows a seconds countdown and stays disabled, so
		// it cannot be tapped again until the countdown ends.
		assertTrue(verify.getText().toString().matches("\\d+\"重新获取") && !verify.isEnabled());
		// The code is read from the server's state, the only place the test can learn it.
		type(register, R.id.et_verify, captcha("13812345678"));
		type(register, R.id.et_pwd, "secret1");
		click(register, R.id.bt_regist);
		waitUntil("the account", register::isFinishing);
		next(register, ActHome.class);
		assertTrue(ShareCookie.isLoginAuth());
		assertEquals("13812345678", ShareCookie.getUserInfo().getUserName());
		// The server stored the password exactly as typed.
		assertEquals("secret1", server.state.find("users", "userName", "13812345678").getString("password"));
	}

	@Test
	public void registerRules() {
		ActRegister register = open(ActRegister.class);
		// a registered number is refused; the countdown runs all the same, then offers a new code
		type(register, R.id.et_name, "13800000000");
		click(register, R.id.tv_getverify);
		waitUntil("the refusal", () -> "该手机号已注册".equals(lastToast()));
		TextView verify = register.findViewById(R.id.tv_getverify);
		assertFalse(verify.isEnabled());
		// After 30 seconds the countdown still runs; after 31 more, 61 in all, the button shows
		// the plain retry text and is enabled, so the countdown ends between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(verify.getText().toString().matches("\\d+\"重新获取") && !verify.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新获取", verify.getText().toString());
		assertTrue(verify.isEnabled());
		// A 10-digit number is refused on the screen, so the toast is there at once with no wait,
		// unlike the server's refusal after it.
		type(register, R.id.et_name, "1381234567");
		type(register, R.id.et_pwd, "secret1");
		type(register, R.id.et_verify, "123456");
		click(register, R.id.bt_regist);
		assertEquals("手机号码有误", lastToast());
		type(register, R.id.et_name, "13812345678");
		click(register, R.id.bt_regist);
		// With an 11-digit number the request reaches the server, which rejects 123456 as the
		// code; the screen stays open and no login is stored.
		waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
		assertFalse(register.isFinishing());
		assertFalse(ShareCookie.isLoginAuth());
	}

	@Test
	public void logInFromAScreenThatNeedsIt() {
		// The controller is kept so home can be paused and resumed after the login, which the test
		// expects to refresh the user centre's name.
		ActivityController<ActHome> controller = Robolectric.buildActivity(ActHome.class).setup();
		ActHome home = controller.get();
		click(home, R.id.ll_me);
		tap(home, R.id.ll_collect);
		ActLogin login = next(home, ActLogin.class);
		type(login, R.id.et_name, "13800000000");
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.bt_login);
		waitUntil("the refusal", () -> "密码错误".equals(lastToast()));
		click(login, R.id.tv_qq);
		// The QQ login fails here without a wait, so settle() is enough before the toast is read.
		settle();
		assertEquals("授权失败", lastToast());
		assertFalse(login.isFinishing() || ShareCookie.isLoginAuth());
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.bt_login);
		waitUntil("the login", login::isFinishing);
		controller.pause().resume();
		waitUntil("the user centre", () -> "小明".equals(((TextView) shown(home, R.id.tv_name)).getText().toString()));
	}

	@Test
	public void resetThePassword() {
		ActLogin login = open(ActLogin.class);
		click(login, R.id.tv_findpwd);
		ActFindPwd find = next(login, ActFindPwd.class);
		type(find, R.id.et_name, "13900000000");
		click(find, R.id.bt_vify);
		waitUntil("the captcha", () -> "验证码获取成功".equals(lastToast()));
		// This screen formats its countdown differently from the register screen, as the two
		// patterns show.
		assertTrue(((TextView) find.findViewById(R.id.bt_vify)).getText().toString().matches("\\d+秒重新获取"));
		type(find, R.id.et_new, captcha("13900000000"));
		type(find, R.id.et_newreply, "abcdef");
		click(find, R.id.bt_comment);
		waitUntil("the reset", find::isFinishing);
		assertEquals("密码重置成功，请重新登录", lastToast());
		next(find, ActLogin.class);
		// Logging in with the new password shows that the reset reached the server.
		AppDriver.logIn("13900000000", "abcdef");
	}

	@Test
	public void changeThePasswordFromTheSettings() {
		AppDriver.logIn();
		ActHome home = userTab();
		tap(home, R.id.iv_setting);
		ActSetting setting = next(home, ActSetting.class);
		click(setting, R.id.tv_pwd);
		ActChangePwd change = next(setting, ActChangePwd.class);
		// Each row holds the old password, the new one, the repeat and the expected toast: 5 and
		// 21 characters just outside 6 to 20, a mismatched repeat, and a new password equal to the
		// old. All four are refused on the screen, so lastToast is read without waiting.
		String[][] refused = {{"123456", "12345", "12345", "密码最少6位"}, {"123456", "123456789012345678901", "123456789012345678901", "密码最多20位"},
				{"123456", "abcdef", "abcdeg", "输入的密码不一致"}, {"123456", "123456", "123456", "新密码不能与旧密码相同"}};
		for (String[] r : refused) {
			typePasswords(change, r[0], r[1], r[2]);
			assertEquals(r[3], lastToast());
		}
		// A wrong old password passes the screen's checks and is refused by the server, hence the
		// wait.
		typePasswords(change, "654321", "abcdef", "abcdef");
		waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
		// 6 and 20 characters are both accepted
		typePasswords(change, "123456", "12345678901234567890", "12345678901234567890");
		waitUntil("the change", change::isFinishing);
		next(change, ActLogin.class);
		// The server record now holds the 20-character password, so the change was sent and not
		// only accepted on screen.
		assertEquals("12345678901234567890", server.state.find("users", "userId", 1).getString("password"));
	}

	@Test
	public void userCentreAndPersonalInformation() throws Exception {
		AppDriver.logIn();
		ActHome home = userTab();
		waitUntil("the user", () -> "小明".equals(((TextView) shown(home, R.id.tv_name)).getText().toString()));
		int coupons = ShareCookie.getUserInfo().getCouponActiveNum();
		// A positive count keeps the next equality from passing on an empty or zero badge.
		assertTrue(coupons > 0);
		assertEquals(String.valueOf(coupons), ((TextView) shown(home, R.id.tv_cardnum)).getText().toString());
		waitUntil("the avatar", () -> ((ImageView) shown(home, R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
		// rows[i] and screens[i] are paired by position, so the two arrays must keep the same
		// length and order; each check takes the next started intent, so every tap must start
		// exactly one screen.
		int[] rows = {R.id.iv_setting, R.id.ll_address, R.id.ll_order, R.id.ll_shouhou, R.id.ll_yhj, R.id.ll_balance,
				R.id.ll_collect, R.id.ll_jilu, R.id.ll_chongz};
		Class<?>[] screens = {ActSetting.class, ActAddressListChose.class, ActGoodsOrder.class, ActAfterDetailCenter.class,
				ActDiscountCoupon.class, ActMyWallet.class, ActMyCollect.class, ActBrowseHistory.class, ActWebWidthUrl.class};
		for (int i = 0; i < rows.length; i++) {
			tap(home, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		tap(home, R.id.ll_phone);
		// The phone row starts a tel: intent instead of a screen.
		assertEquals("tel:400-000-0000", shadowOf(home).getNextStartedActivity().getDataString());

		tap(home, R.id.iv_head);
		ActPersonalInformation info = next(home, ActPersonalInformation.class);
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
		// the avatar: camera, then crop, through ActPhotoCamera
		AppDriver.deviceMediaStore();
		click(info, R.id.ll_head);
		// The personal-information screen starts the camera for a result, so the test builds
		// ActPhotoCamera from that intent and hands its result back by hand.
		Intent toCamera = shadowOf(info).getNextStartedActivityForResult().intent;
		ActPhotoCamera camera = Robolectric.buildActivity(ActPhotoCamera.class, toCamera).setup().get();
		Intent shoot = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// An accepted capture makes the camera screen start a crop; the crop's result then
		// finishes the camera screen with a result of its own.
		shadowOf(camera).receiveResult(shoot, Activity.RESULT_OK, null);
		Intent crop = shadowOf(camera).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, PictureJobsTest.cropped(crop));
		assertTrue(camera.isFinishing());
		// The two activities are built separately, so the camera's result code and intent are
		// passed to the info screen explicitly.
		shadowOf(info).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// the camera left without a picture: no blank screen stays
		ActPhotoCamera cancelled = Robolectric.buildActivity(ActPhotoCamera.class, toCamera).setup().get();
		// A cancelled capture still finishes the camera screen.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		JSONObject user = server.state.find("users", "userId", 1);
		// The upload runs in the background, so the wait watches the server's avatarUrl rather
		// than the screen.
		waitUntil("the avatar upload", () -> user.getString("avatarUrl").contains("/img/avatar1_"));
		type(info, R.id.et_nickname, "大明");
		click(info, R.id.ll_save);
		waitUntil("the nickname", info::isFinishing);
		assertEquals("大明", user.getString("nickName"));
		assertEquals("大明", ShareCookie.getUserInfo().getNickName());
	}

	@Test
	public void settings() {
		AppDriver.logIn();
		ActSetting setting = open(ActSetting.class);
		setting.findViewById(R.id.cb_net).performClick();
		// A freshly opened ActSetting shows the box checked, so the switch is stored, not only
		// drawn.
		assertTrue(((CheckBox) open(ActSetting.class).findViewById(R.id.cb_net)).isChecked());
		click(setting, R.id.tv_clearcrush);
		waitUntil("the cache cleared", () -> "清除缓存成功".equals(lastToast()));
		assertEquals("0.0M", ((TextView) setting.findViewById(R.id.tv_size)).getText().toString());
		click(setting, R.id.ll_update);
		waitUntil("the version", () -> "已经是最新版本".equals(lastToast()));
		// Raising the server's app version makes the same update check open a dialog instead of
		// showing the toast.
		server.state.setAppVersion(2);
		click(setting, R.id.ll_update);
		waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_first) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本", ((TextView) dialog.findViewById(R.id.tv_first)).getText().toString());
		dialog.findViewById(R.id.tv_sure).performClick();
		Intent download = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming the dialog opens the server's download page with a view intent.
		assertEquals(server.state.url("/page/download.htm"), download.getDataString());
		click(setting, R.id.ll_feedback);
		next(setting, ActFeedBack.class);
		click(setting, R.id.ll_server);
		assertTrue(page(next(setting, ActWeb.class)).contains("服务条款"));
		click(setting, R.id.ll_aboutus);
		assertTrue(page(next(setting, ActWeb.class)).contains("关于我们"));
		// Logging out finishes settings, opens login and clears both the login flag and the stored
		// user info.
		click(setting, R.id.bt_exit);
		assertTrue(setting.isFinishing());
		next(setting, ActLogin.class);
		assertFalse(ShareCookie.isLoginAuth());
		assertNull(ShareCookie.getUserInfo());
	}

	/** ActHome with its "me" tab chosen. */
	private static ActHome userTab() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		return home;
	}

	/**
	 * Works only after the screen has asked the server for a code for this number.
	 */
	private String captcha(String userName) {
		return server.state.obj("captchas").getJSONObject(userName).getString("code");
	}

	private static void typePasswords(ActChangePwd change, String old, String password, String again) {
		type(change, R.id.et_old, old);
		type(change, R.id.et_new, password);
		type(change, R.id.et_newreply, again);
		click(change, R.id.bt_comment);
	}

	/** The HTML the web page shows, once it came. */
	private static String page(ActWeb web) {
		WebView view = web.findViewById(R.id.pw_view);
		// The page is loaded through loadDataWithBaseURL, so the shadow's last such call holds the
		// HTML; the wait covers the load.
		waitUntil("the page", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Clicks the shown view of the id (the fragments of ActHome share ids). */
	private static void tap(Activity screen, int id) {
		// performClick returns false when the view has no click listener, so a dead row fails
		// here.
		assertTrue(shown(screen, id).performClick());
		// Idling runs the work the click posted, so started activities are recorded before the
		// caller looks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View shown(Activity screen, int id) {
		View v = find(screen.getWindow().getDecorView(), id);
		assertNotNull(v);
		return v;
	}

	/**
	 * Searches depth first and stops at any view that is not VISIBLE, so children of a hidden
	 * fragment are skipped even when they share the id, and the first visible match wins.
	 */
	private static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
