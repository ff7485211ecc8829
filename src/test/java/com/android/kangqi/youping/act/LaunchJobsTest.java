package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.texts;
import static com.android.kangqi.youping.AppDriver.type;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.util.SDUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import shopserver.ShopServer;

/** Launching the app again (splash with the start picture) and by its links. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

	/**
	 * Replaced inside shopCategoriesOpenFromTheUnloadedShopAndFromTheShopSearch after a stop, so
	 * the instance from setUp is not always the one running when a test ends.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
	}

	@Test
	public void returningRunFetchesTheStartPictureAndShowsItOnTheNextSplash() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
		// The screen this first open returns is ignored; only the second open below is followed
		// into ActFirst.
		open(ActWelcomeNow.class); // the first run shows the guide
		ActFirst splash = next(open(ActWelcomeNow.class), ActFirst.class);
		waitUntil("the splash to go on", splash::isFinishing);
		// no start picture yet: home at once, and the start service fetches one
		assertEquals(ActHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The started service does not run by itself here, so the test takes its intent, checks
		// the action, and builds and starts StartAppService itself so the fetch really happens.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.android.kangqi.youping.act.StartAppService", service.getAction());
		Robolectric.buildService(StartAppService.class, service).create().startCommand(0, 1);
		File picture = new File(SDUtil.getStartStorageDirectory(), "start.png");
		waitUntil("the start picture", picture::exists);

		ActFirst again = next(open(ActWelcomeNow.class), ActFirst.class);
		// Takes the first child of the content frame as the picture, so the splash layout must
		// have the ImageView as its root view.
		ImageView image = (ImageView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
		// Counts only a BitmapDrawable whose bitmap is 200 pixels wide, so any other drawable set
		// earlier does not end the wait.
		waitUntil("the start picture shown", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
		assertNull(shadowOf(again).peekNextStartedActivity()); // shown for 3 s
		// Advances the main looper by 3 s of virtual time, which runs the delayed move on to
		// ActHome.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ActHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void linksOpenTheGoodsTheShopTheSaleAndAWebPage() {
		shows(link("productdetail?1001", ActGoodsDetail.class), "四川红心猕猴桃 12个装");
		shows(link("shopindex?1", ActShopIndex.class), "鲜果旗舰店");
		shows(link("specialsale?1", ActSaleDatail.class), "鲜果特卖周");
		// The page address is built from the running server, so the link's WebView loads from it.
		String page = server.state.url("/page/discover.htm");
		ActNewsLoad web = link("webview?" + page, ActNewsLoad.class);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.tv_content)).getLastLoadedUrl());
	}

	/** ActShopGoodsType gets the shop it fetches the categories of, from the shop before it loaded and from the shop's search. */
	@Test
	public void shopCategoriesOpenFromTheUnloadedShopAndFromTheShopSearch() {
		// With the server stopped, the shop fetch fails, so iv_type is tapped on a shop screen
		// that never received its shop data.
		server.stop();
		ActShopIndex shop = open(ActShopIndex.class, new Intent().putExtra("name", "1"));
		waitUntil("the failure", () -> Contant.SHOW_NOT_CONNNET.equals(AppDriver.lastToast()));
		// A new server answers the categories and search requests that follow.
		server = AppDriver.freshServer(); // the network is back
		click(shop, R.id.iv_type);
		ActShopGoodsType types = categories(next(shop, ActShopGoodsType.class));
		type(types, R.id.et_search, "猕猴桃");
		click(types, R.id.bt_search);
		ActShopSearch search = next(types, ActShopSearch.class);
		shows(search, "四川红心猕猴桃 12个装");
		click(search, R.id.ll_type);
		categories(next(search, ActShopGoodsType.class));
	}

	/**
	 * Waits on the screen's ExpandableListView and returns the same screen, so it can wrap the
	 * result of next in one call.
	 */
	private static ActShopGoodsType categories(ActShopGoodsType types) {
		ExpandableListView list = (ExpandableListView) types.findViewById(R.id.expandableListView);
		// "全部分类" and the shop's two
		waitUntil("the shop's categories", () -> list.getExpandableListAdapter().getGroupCount() == 3);
		return types;
	}

	private static <T extends Activity> T link(String link, Class<T> screen) {
		ActWelcomeNow welcome = open(ActWelcomeNow.class, new Intent(Intent.ACTION_VIEW, Uri.parse("youping://" + link)));
		assertTrue(welcome.isFinishing());
		return next(welcome, screen);
	}

	/**
	 * Matches against the toString of the list of all texts, so the text may also be part of a
	 * longer text or span two neighbouring entries.
	 */
	private static void shows(Activity screen, String text) {
		waitUntil(text, () -> texts(screen.getWindow().getDecorView()).toString().contains(text));
	}
}
