/*
 * Tests the app's web screens, the discover tab's JavaScript bridge and the game by opening them
 * the way a user does, then checking the loaded URL or HTML, the title and what each bridge call
 * starts. js calls a bridge method by reflection, as a page would, and idles the main looper
 * afterwards; started consumes the next started intent and checks its class. The Sounds shadow
 * replaces SoundPool and records plays and stops in a static list, which the game test clears
 * first. setUp gives each test a fresh server, a logged-out state and a MediaPlayer that accepts
 * any source.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Web pages, the discover tab and the game, driven from where a person opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebJobsTest.Sounds.class)
public class WebJobsTest {
	private ShopServer server;

	/** The device's sound pool as the game uses it: what was played (sound, loop) and stopped (stream). */
	@Implements(SoundPool.class)
	public static class Sounds extends ShadowSoundPool {
		/**
		 * Static, so it collects entries across pool instances and tests; gameFromTheHomePage
		 * clears it before use.
		 */
		static final List<String> done = new ArrayList<>();
		private int sounds;

		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			// Each pool counts its sound ids up from 1 in load order.
			return ++sounds;
		}

		@Implementation
		protected int play(int sound, float left, float right, int priority, int loop, float rate) {
			done.add("play " + sound + " loop " + loop);
			// The stream id is 100 plus the sound id, so sound 3 plays as stream 103 and a later
			// stop(103) refers to it.
			return 100 + sound;
		}

		@Implementation
		protected void stop(int stream) {
			done.add("stop " + stream);
		}
	}

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
		ShareCookie.setLoginAuth(false); // a static: it outlives the test that logged in
		// the device plays any sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Calls a bridge method as a page does: only methods marked @JavascriptInterface are reachable. */
	static Object js(WebView view, String bridge, String method, Object... args) throws Exception {
		Object target = shadowOf(view).getJavascriptInterface(bridge);
		// getMethods sees public methods only, and the first one with the name is used whatever
		// its parameters are; args must fit that method's parameter types.
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				// The annotation check holds the app to what a WebView exposes: a page cannot call
				// a method that lacks @JavascriptInterface.
				assertTrue(bridge + "." + method + " is hidden from pages", m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				Object result = m.invoke(target, args);
				// Idling the main looper runs the UI work the bridge posts before the test checks
				// toasts or started screens.
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new AssertionError("no " + bridge + "." + method);
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_name)).getText().toString();
	}

	static Intent started(Activity from, Class<?> screen) {
		// Takes the next started activity off the queue, so repeated calls check successive
		// starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page a pager shows. */
	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one in view; in a
			// 480-wide pager at item 1, scrollX is 480 and the child at left 480 is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The discover tab's page. */
	private static WebView discover(ActHome home) {
		click(home, R.id.ll_faxian); // fetches the config if the start could not
		// Waits for APP_DISCOVER in the config before the second click shows the page.
		waitUntil("the config", () -> !ShareCookie.getConfig("APP_DISCOVER").isEmpty());
		click(home, R.id.ll_faxian);
		return (WebView) home.findViewById(R.id.web_des);
	}

	/** Taps the row (the nearest clickable view) that shows the text. */
	static void tap(View view, String text) {
		View found = find(view, text);
		// Climbs to the nearest ancestor with a click listener, so the text must lie under a
		// clickable view.
		while (!found.hasOnClickListeners()) {
			found = (View) found.getParent();
		}
		found.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// Depth-first search for a TextView whose whole text equals the given one; returns null
		// when there is none.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void termsPageFromTheSettings() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.iv_setting);
		ActSetting setting = next(home, ActSetting.class);
		click(setting, R.id.ll_server);
		ActWeb web = next(setting, ActWeb.class);
		WebView page = (WebView) web.findViewById(R.id.pw_view);
		waitUntil("the terms", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The terms screen shows the HTML the server keeps under the html key "1", loaded as data
		// rather than by URL.
		assertEquals(server.state.data.getJSONObject("html").getString("1"), shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertEquals("服务条款", title(web));
	}

	@Test
	public void couponRulesFromTheCoupons() {
		AppDriver.logIn();
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.ll_yhj);
		ActDiscountCoupon coupons = next(home, ActDiscountCoupon.class);
		click(coupons, R.id.ll_save);
		ActWebWidthData rules = next(coupons, ActWebWidthData.class);
		WebView page = (WebView) rules.findViewById(R.id.web_des);
		waitUntil("the rules", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<h3>优惠券使用说明</h3>"));
		// every picture is as wide as the page
		assertTrue(html, html.endsWith("<img width=\"100%\" src=\"" + server.state.url("/img/coupon_rules.png") + "\">"));
		assertEquals("使用说明", title(rules));
	}

	@Test
	public void otherOrdersPageAndItsBridge() throws Exception {
		AppDriver.logIn();
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.ll_chongz);
		ActWebWidthUrl web = next(home, ActWebWidthUrl.class);
		WebView page = (WebView) web.findViewById(R.id.pw_view);
		// The other-orders page is loaded with the token, bindId 10000 and a signature appended to
		// its address.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.state.url("/page/otherorders.htm")
				+ "?token=" + ShareCookie.getToken() + "&bindId=10000&sign="));
		assertEquals("其他订单", title(web));
		// A title reported by the page replaces the screen's title.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "订单列表");
		assertEquals("订单列表", title(web));

		js(page, "ncp", "showMessage", "已复制");
		assertEquals("已复制", lastToast());
		js(page, "ncp", "appShowOrderDetail", "88");
		Intent order = started(web, ActOrderDetail.class);
		assertEquals("88", order.getStringExtra("name"));
		// The order id, goods id and price reach the order screen as the name, logid and data
		// extras.
		js(page, "ncp", "submitGoodsId", "88", "1001", "39.9", 2);
		Intent buy = started(web, ActOrderActivity.class);
		assertEquals("88 1001 39.9", buy.getStringExtra("name") + " " + buy.getStringExtra("logid") + " " + buy.getStringExtra("data"));
		// openActivity 0 opens the recharge screen, and -1 closes this one.
		js(page, "ncp", "openActivity", 0);
		started(web, ActRechargeOrder.class);
		js(page, "ncp", "openActivity", -1);
		assertTrue(web.isFinishing());
	}

	@Test
	public void webBannerOpensItsPage() {
		ActHome home = open(ActHome.class);
		ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.tp_home)).getChildAt(0);
		waitUntil("the banners", () -> banners.getAdapter() != null);
		banners.setCurrentItem(3, false); // the fourth banner is a web page
		shadowOf(Looper.getMainLooper()).idle();
		shownPage(banners).performClick();
		ActNewsLoad news = next(home, ActNewsLoad.class);
		assertEquals(server.state.url("/page/discover.htm"), shadowOf((WebView) news.findViewById(R.id.tv_content)).getLastLoadedUrl());
		// no title given: the inner title row is hidden
		assertEquals(View.GONE, news.findViewById(R.id.rl_title).getVisibility());
	}

	@Test
	public void discoverTabAndItsBridge() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActHome home = open(ActHome.class);
		WebView page = discover(home);
		assertEquals(server.state.url("/page/discover.htm"), shadowOf(page).getLastLoadedUrl());
		// Logged out, getBundId answers 10000; logged in, it answers the token, as
		// discoverBridgeRules shows.
		assertEquals("10000", js(page, "ncp", "getBundId"));
		js(page, "ncp", "doAppAction", 2, "1001");
		assertEquals("1001", started(home, ActGoodsDetail.class).getStringExtra("name"));
		js(page, "ncp", "doAppAction", 6, "0");
		// Action 6 vibrates for 400 ms, which is read back from the shadow vibrator.
		assertEquals(400, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		js(page, "ncp", "doAppAction", 7, "");
		// Action 7 plays a tip sound, so the newest MediaPlayer created must be started.
		ShadowMediaPlayer tip = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, tip.getState());
		js(page, "ncp", "doAppAction", 9, "1");
		// Action 9 with "1" hides the home page's bottom bar.
		assertEquals(View.GONE, home.findViewById(R.id.ll_buttom).getVisibility());
		js(page, "ncp", "doAppAction", 11, "");
		started(home, ActDiscountCoupon.class);
		js(page, "ncp", "doAppAction", 10, "");
		// Action 10 answers the page by loading a javascript: URL that calls doWapAction.
		assertEquals("javascript:doWapAction(2,'1')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageRules() throws Exception {
		// a page the stand-in does not have: its refusal is shown
		open(ActWeb.class, new Intent().putExtra("name", "帮助").putExtra("data", "9"));
		// The server refuses the request for page 9, and its message shows as a toast.
		waitUntil("the refusal", () -> "页面不存在".equals(lastToast()));
		// inline HTML is shown as given
		ActWebWidthData inline = open(ActWebWidthData.class, new Intent().putExtra("data", "<img src=\"a.png\">"));
		assertEquals("<img src=\"a.png\">", shadowOf((WebView) inline.findViewById(R.id.web_des)).getLastLoadDataWithBaseURL().data);
		// a page without its address closes
		assertTrue(open(ActWebWidthData.class).isFinishing());
		assertTrue(open(ActWebWidthUrl.class, new Intent().putExtra("name", "x")).isFinishing());
		assertTrue(open(ActNewsLoad.class, new Intent().putExtra("name", "x")).isFinishing());
		// a title fills the inner title row; links open in the page
		ActNewsLoad news = open(ActNewsLoad.class, new Intent().putExtra("name", "新闻").putExtra("data", "http://127.0.0.1/a"));
		assertEquals(View.VISIBLE, news.findViewById(R.id.rl_title).getVisibility());
		assertEquals("新闻", title(news));
		WebView page = (WebView) news.findViewById(R.id.tv_content);
		// shouldOverrideUrlLoading returns true and loads the link into the same WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/b"));
		assertEquals("http://127.0.0.1/b", shadowOf(page).getLastLoadedUrl());

		// logged out, the bridge sends a person to log in and opens no order
		ActWebWidthUrl web = open(ActWebWidthUrl.class, new Intent().putExtra("name", "x").putExtra("data", "http://127.0.0.1/c"));
		WebView bridged = (WebView) web.findViewById(R.id.pw_view);
		js(bridged, "ncp", "appShowOrderDetail", "88");
		assertEquals("亲，你还没有登录哟", lastToast());
		js(bridged, "ncp", "openActivity", 0);
		started(web, ActLogin.class);
		// back goes back in the page while it can
		shadowOf(bridged).setCanGoBack(true);
		click(web, R.id.ll_back);
		// With history to go back to, back calls goBack once and keeps the screen open.
		assertEquals(1, shadowOf(bridged).getGoBackInvocations());
		assertFalse(web.isFinishing());

		// the stand-in down: the page says so
		server.stop();
		// With the server stopped, the request to the action URL fails and the tip shows the
		// network-failure text.
		ActWebWidthData down = open(ActWebWidthData.class, new Intent().putExtra("action", server.state.url("/getInfoAboutCoupon.htm")));
		TextView tip = (TextView) down.findViewById(R.id.id_none_tip);
		waitUntil("the failure", () -> tip.getVisibility() == View.VISIBLE);
		assertEquals("请求失败，请检查网络连接.", tip.getText().toString());
	}

	@Test
	public void discoverBridgeRules() throws Exception {
		ActHome home = open(ActHome.class);
		WebView page = discover(home);
		// logged out, the page's token request opens the login screen
		assertEquals("", js(page, "ncp", "getToken"));
		started(home, ActLogin.class);
		assertEquals("", js(page, "ncp", "doAppAction", 1, ""));
		started(home, ActLogin.class);
		AppDriver.logIn();
		assertEquals(ShareCookie.getToken(), js(page, "ncp", "doAppAction", 1, ""));
		assertEquals(ShareCookie.getToken(), js(page, "ncp", "getBundId"));
		// the address a person picks goes back to the page
		js(page, "ncp", "doAppAction", 5, "");
		ActAddressListChose pick = next(home, ActAddressListChose.class);
		waitUntil("the addresses", () -> find(pick.getWindow().getDecorView(), "人民南路四段1号") != null);
		tap(pick.getWindow().getDecorView(), "人民南路四段1号");
		assertTrue(pick.isFinishing());
		// The address screen's result reaches home as the system would deliver it, and home passes
		// the chosen address to the page as JSON in a doWapAction(1, ...) call.
		shadowOf(home).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		String back = shadowOf(page).getLastLoadedUrl();
		assertTrue(back, back.startsWith("javascript:doWapAction(1,'{") && back.contains("人民南路四段1号"));
		// a type the app does not know is reported back to the page
		js(page, "ncp", "doAppAction", 42, "");
		assertEquals("javascript:doWapAction(-1,'42')", shadowOf(page).getLastLoadedUrl());
		// the cart tab
		js(page, "ncp", "doAppAction", 3, "");
		// Action 3 switches to the cart tab, so the discover page is no longer shown.
		assertFalse(page.isShown());
	}

	@Test
	public void gameFromTheHomePage() throws Exception {
		// The recorded list is static, so it is emptied before this test plays anything.
		Sounds.done.clear();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_game);
		ActGameGanGan game = next(home, ActGameGanGan.class);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState()); // the music
		// The game's WebView is the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.state.url("/game/index.html"), shadowOf(page).getLastLoadedUrl());
		// mSoundMap maps a file name to the id its load returned, which Sounds counts from 1.
		int stick = game.mSoundMap.get("stick_grow_loop.mp3");
		js(page, "musicAction", "startPlay", "stick_grow_loop.mp3", true);
		assertEquals("startplay:stick_grow_loop.mp3", lastToast());
		js(page, "musicAction", "startPlay", "score.mp3", false);
		js(page, "musicAction", "stopPlay", "stick_grow_loop.mp3");
		// The looping sound plays with loop -1 and the other with loop 0; stopping the looping one
		// stops stream 100 plus its sound id, the stream Sounds.play returned.
		assertEquals(List.of("play " + stick + " loop -1", "play " + game.mSoundMap.get("score.mp3") + " loop 0",
				"stop " + (100 + stick)), Sounds.done);
		js(page, "musicAction", "goBack");
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameListFromTheHomePage() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_game_new);
		ActWebWidthUrl list = next(home, ActWebWidthUrl.class);
		assertEquals("游戏列表", title(list));
		// The game list opens a fixed address under its own title.
		assertEquals("http://game.mall.example/app", shadowOf((WebView) list.findViewById(R.id.pw_view)).getLastLoadedUrl());
	}
}
