/*
 * Tests the home screen and browsing against a fresh ShopServer: tabs, cart badge, banners,
 * categories, brands, search, bar code scans and special sales. Screens are started from taps,
 * captured with next or opened and built by Robolectric, then checked through helpers that read
 * the app's own views. goods reads product names from the GridView in the first row of a list's
 * wrapped adapter, and firstAndLast waits on them. loadMore taps the "查看更多" footer, and tab taps a
 * tab of an indicator. tapBanner lays the banner pager out to find the page shown. Some tests
 * change the server's state or stop it to reach other paths.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.texts;
import static com.android.kangqi.youping.AppDriver.type;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.db.SearchHistory;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.SideBar;
import com.android.kangqi.youping.util.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The home screen and browsing the shop: categories, brands, search, scan and special sales. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/**
	 * New for each test; tests change its goods, cart, specials and app version, and some stop it.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
	}

	@Test
	public void homeTabsAndTheCartBadgeSummedFromTheCart() {
		// The controller is kept so pause().resume() can make ActHome reload the badge.
		ActivityController<ActHome> controller = Robolectric.buildActivity(ActHome.class).setup();
		ActHome home = controller.get();
		TextView badge = (TextView) home.findViewById(R.id.tv_shopcardNum);
		// Logged out, there is no cart, so the badge is hidden.
		assertEquals(View.GONE, badge.getVisibility());
		click(home, R.id.ll_classify);
		assertNotNull(shown(home, R.id.ti_top));
		// The home fragment is hidden, not removed, so only shown() tells it is gone.
		assertNull(shown(home, R.id.tp_home));
		click(home, R.id.ll_me);
		assertNotNull(shown(home, R.id.tv_tologin));
		// discover needs the remote config; a tap without it asks for it again
		click(home, R.id.ll_faxian);
		waitUntil("the remote config", () -> !StringUtils.isEmpty(ShareCookie.getConfig("APP_DISCOVER")));
		click(home, R.id.ll_faxian);
		assertNotNull(shown(home, R.id.web_des));
		click(home, R.id.ll_shopcard);
		// The cart tab asks a logged-out user to log in.
		opened(home, ActLogin.class, null, null);

		AppDriver.logIn();
		controller.pause().resume();
		waitUntil("the badge", () -> "4".equals(badge.getText().toString())); // 2 + 1 + 1 pieces
		// One cart line at 98 pieces lifts the sum to at least 98 + 1 + 1 = 100, which is shown
		// capped as "99+".
		server.state.find("cart", "cartId", 101).put("number", 98);
		controller.pause().resume();
		waitUntil("the badge", () -> "99+".equals(badge.getText().toString()));
		click(home, R.id.ll_shopcard);
		assertNotNull(shown(home, R.id.pr_list));
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndBackTwiceExits() {
		ActHome current = open(ActHome.class);
		waitUntil("the home page", () -> goods(current.findViewById(R.id.id_pull_listview)).size() == 6);
		assertNull(ShadowDialog.getLatestDialog()); // the stand-in offers the installed version
		// A server version newer than the installed one makes the next ActHome show the update
		// dialog.
		server.state.setAppVersion(2);
		ActHome home = open(ActHome.class);
		waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("检测到新版本", "1. 修复已知问题\n2. 优化购物体验", "更新")));
		dialog.findViewById(R.id.tv_sure).performClick();
		// Confirming opens the download page by its URL and closes the dialog.
		assertEquals(server.state.url("/page/download.htm"), shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		// The first back press only warns; the second starts the exit.
		home.onBackPressed();
		assertEquals("再按一次退出程序", lastToast());
		home.onBackPressed();
		// StringUtils.onExit runs 500 ms later: its broadcast closes the screens (its System.exit, 200 ms on, is not reached)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		String exit = home.getPackageName() + "_exit_system";
		// The exit broadcast's action is the package name followed by "_exit_system".
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> exit.equals(i.getAction())));
		// Both ActHome screens finish, including the one opened before the update.
		assertTrue(home.isFinishing() && current.isFinishing());
	}

	@Test
	public void homePageShowsBannersBrandsBlocksAndGoodsEachBannerOpensItsScreenAndTheCacheShowsWhenDown() {
		ActHome home = open(ActHome.class);
		ListView list = (ListView) home.findViewById(R.id.id_pull_listview);
		waitUntil("the recommended goods", () -> goods(list).size() == 6);
		assertEquals(Arrays.asList("四川红心猕猴桃 12个装", "烟台红富士苹果", "五常稻花香大米 5kg", "金龙鱼花生油 5L",
				"狮峰西湖龙井 250g", "百草味每日坚果 30包"), goods(list));
		GridView brands = (GridView) home.findViewById(R.id.ml_companys);
		assertEquals(5, brands.getAdapter().getCount());
		ViewGroup blocks = (ViewGroup) home.findViewById(R.id.ml_goods);
		assertEquals(7, blocks.getChildCount()); // blocks of 1, 2, 3 and 4 pictures, lines between

		// Each of the four banners opens a different screen, with the banner's target in the
		// extras checked.
		tapBanner(home, 0);
		opened(home, ActGoodsDetail.class, "name", "1001");
		tapBanner(home, 1);
		opened(home, ActShopIndex.class, "name", "1");
		tapBanner(home, 2);
		shows(next(home, ActSaleDatail.class), "鲜果特卖周");
		tapBanner(home, 3);
		opened(home, ActNewsLoad.class, "data", server.state.url("/page/discover.htm"));
		View go = blocks.findViewById(R.id.iv_pic1), pig = blocks.findViewById(R.id.iv_pic2_2);
		// iv_pic1 needs a login: the first tap opens ActLogin, the tap after login opens the web
		// page.
		go.performClick();
		opened(home, ActLogin.class, null, null);
		AppDriver.logIn();
		go.performClick();
		// Only the part up to "sign=" is compared; the token is read back from ShareCookie.
		assertTrue(opened(home, ActWebWidthUrl.class, "name", "抢个go").getStringExtra("data").startsWith(
				server.state.url("/page/qianggo.htm?from=app&userId=" + ShareCookie.getToken() + "&channelType=10000&sign=")));
		pig.performClick();
		assertTrue(opened(home, ActWebWidthUrl.class, "name", "巴山土猪").getStringExtra("data").startsWith(
				server.state.url("/page/pig.htm?token=" + ShareCookie.getToken() + "&bindId=10000&sign=")));
		brands.getAdapter().getView(0, null, brands).performClick();
		ActCompanyGoods brand = next(home, ActCompanyGoods.class);
		waitUntil("the brand's goods", () -> goods(brand.findViewById(R.id.id_pull_listview)).size() == 5);

		// With the server down, a new ActHome shows the same goods and brands from its cache and
		// then the connection toast.
		server.stop();
		ActHome offline = open(ActHome.class);
		assertEquals(goods(list), goods(offline.findViewById(R.id.id_pull_listview)));
		assertEquals(5, ((GridView) offline.findViewById(R.id.ml_companys)).getAdapter().getCount());
		waitUntil("the failure toast", () -> Contant.SHOW_NOT_CONNNET.equals(lastToast()));
	}

	@Test
	public void categoriesDrillDownToGoodsSortedBySalesPriceAndRatingEachTapFlipping() {
		// Ten copies of product 3003 get ids 9001 to 9010, saleNum i and salePrice 100 + i, so
		// each sort has a known first and last, e.g. 坚果10 dearest and 坚果1 fewest sales.
		JSONObject nuts = server.state.find("goods", "productId", 3003);
		for (int i = 1; i <= 10; i++) {
			JSONObject g = (JSONObject) nuts.clone();
			server.state.list("goods").add(g.fluentPut("productId", 9000 + i).fluentPut("productName", "坚果" + i)
					.fluentPut("saleNum", i).fluentPut("salePrice", 100 + i));
		}
		// One review for product 3002, so review counts differ for the rating sort.
		server.state.list("comments").add(new JSONObject().fluentPut("productId", 3002));
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_classify);
		ListView level1 = (ListView) home.findViewById(R.id.lv_type1), level2 = (ListView) home.findViewById(R.id.lv_type2),
				level3 = (ListView) home.findViewById(R.id.lv_type3);
		waitUntil("the categories", () -> level1.getAdapter().getCount() == 3);
		// Each level's tap loads the next level; a tap on a level with no children opens
		// ActTypeSearch instead.
		tapItem(level1, 0);
		waitUntil("fruit and meat", () -> level2.getAdapter().getCount() == 2);
		tapItem(level2, 0);
		waitUntil("the fruits", () -> level3.getAdapter().getCount() == 3);
		tapItem(level3, 2);
		ActTypeSearch apples = next(home, ActTypeSearch.class);
		waitUntil("the apples", () -> goods(apples.findViewById(R.id.id_pull_listview)).equals(Arrays.asList("烟台红富士苹果")));

		tapItem(level1, 2);
		waitUntil("tea and snacks", () -> "坚果零食".equals(((ProductCategoryModel) level2.getAdapter().getItem(1)).getCategoryTitle()));
		tapItem(level2, 1); // a leaf
		ActTypeSearch snacks = next(home, ActTypeSearch.class);
		ListView list = (ListView) snacks.findViewById(R.id.id_pull_listview);
		View tabs = snacks.findViewById(R.id.si_goods);
		firstAndLast(list, "百草味每日坚果 30包", "坚果8"); // the stand-in's order
		tab(tabs, 0); // sales, most first
		firstAndLast(list, "百草味每日坚果 30包", "坚果3");
		// The second page adds the slowest sellers, so 坚果1 with saleNum 1 ends the list.
		loadMore(list);
		firstAndLast(list, "百草味每日坚果 30包", "坚果1");
		tab(tabs, 0); // again: fewest first
		firstAndLast(list, "坚果1", "坚果10");
		tab(tabs, 1); // price, dearest first
		firstAndLast(list, "坚果10", "坚果1");
		tab(tabs, 2); // rating, fewest reviews first
		firstAndLast(list, "安佳全脂奶粉 1kg", "坚果9");
		tab(tabs, 2);
		firstAndLast(list, "百草味每日坚果 30包", "坚果8");
	}

	@Test
	public void brandsAtoZJumpToALetterAndOpenTheirGoodsAndLoadOnce() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_brand);
		ActType brands = next(home, ActType.class);
		ListView list = (ListView) brands.findViewById(R.id.pl_list);
		List<String> titles = new ArrayList<String>();
		// The header adapter wraps the sorted brand adapter that holds the models.
		ListAdapter sorted = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil("the brands", () -> {
			titles.clear();
			for (int i = 0; i < sorted.getCount(); i++) {
				titles.add(((ProductCategoryModel) sorted.getItem(i)).getCategoryTitle());
			}
			return titles.size() == 7;
		});
		assertEquals(Arrays.asList("安佳", "百草味", "稻花香", "金龙鱼", "鲁花", "山野鲜", "狮峰"), titles);
		SideBar bar = (SideBar) brands.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0)); // L
		// The touch selects the first brand under the letter touched.
		assertEquals("鲁花", ((ProductCategoryModel) list.getItemAtPosition(list.getSelectedItemPosition())).getCategoryTitle());
		// Index 5 of the sorted titles is 山野鲜.
		sorted.getView(5, null, list).performClick();
		ActCompanyGoods goods = next(brands, ActCompanyGoods.class);
		waitUntil("山野鲜's goods", () -> goods(goods.findViewById(R.id.id_pull_listview)).size() == 5);

		// the brand tab of the categories asks once: one failure toast when the stand-in is down
		server.stop();
		click(home, R.id.ll_classify);
		waitUntil("the categories' failure", () -> Contant.SHOW_NOT_CONNNET.equals(lastToast()));
		AppDriver.settle();
		// The count before the brand tab, so exactly one more toast can be checked.
		int toasts = ShadowToast.shownToastCount();
		tab(shown(home, R.id.ti_top), 1);
		waitUntil("the brands' failure", () -> ShadowToast.shownToastCount() > toasts);
		AppDriver.settle();
		// One toast only: the brand tab asked once and did not retry.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(Contant.SHOW_NOT_CONNNET, lastToast());
	}

	@Test
	public void searchWithHotKeysAKeptHistoryAndSortedResults() {
		ActHome home = open(ActHome.class);
		click(home, R.id.et_search);
		ActSearch search = next(home, ActSearch.class);
		GridView hot = (GridView) search.findViewById(R.id.mg_hotsearch);
		waitUntil("the hot keys", () -> hot.getAdapter().getCount() == 6);
		assertEquals("猕猴桃", hot.getAdapter().getItem(0));
		// tv_cancel searches; with nothing typed it only toasts.
		click(search, R.id.tv_cancel);
		assertEquals("请输入搜索关键词", lastToast());
		// The spaces are trimmed: the history below keeps "花生油".
		type(search, R.id.et_search, " 花生油 ");
		click(search, R.id.tv_cancel);
		ActSearchDetail detail = next(search, ActSearchDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.id_pull_listview);
		View tabs = detail.findViewById(R.id.gi_type);
		firstAndLast(list, "金龙鱼花生油 5L", "鲁花压榨花生油 5L"); // best sellers first
		tab(tabs, 1); // price, dearest first
		firstAndLast(list, "鲁花压榨花生油 5L", "金龙鱼花生油 5L");
		tab(tabs, 1);
		firstAndLast(list, "金龙鱼花生油 5L", "鲁花压榨花生油 5L");
		click(detail, R.id.iv_back);
		// The result is handed back by hand so the search screen reloads its history.
		shadowOf(search).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		history(search, "花生油");

		// A new ActSearch shows the same history, so it outlives the screen.
		ActSearch again = open(ActSearch.class); // the history is kept
		history(again, "花生油");
		GridView hot2 = (GridView) again.findViewById(R.id.mg_hotsearch);
		waitUntil("the hot keys", () -> hot2.getAdapter().getCount() == 6);
		tapItem(hot2, 0);
		shows(next(again, ActSearchDetail.class), "四川红心猕猴桃 12个装");
		ListView rows = (ListView) again.findViewById(R.id.id_pull_listview);
		tapItem(rows, rows.getHeaderViewsCount()); // the hot key was not kept; the history row searches again
		ActivityController<ActSearchDetail> turned = Robolectric.buildActivity(ActSearchDetail.class,
				shadowOf(again).getNextStartedActivity()).setup();
		shows(turned.get(), "鲁花压榨花生油 5L");
		// recreate() rebuilds the screen as a rotation would; the results are shown again.
		shows(turned.recreate().get(), "鲁花压榨花生油 5L"); // the device turned
		click(again, R.id.tv_clear);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("删除搜索历史？"));
		dialog.findViewById(R.id.tv_sure).performClick();
		// Confirming clears the history and hides its block; a new ActSearch keeps it hidden.
		waitUntil("the cleared history", () -> again.findViewById(R.id.ll_hearhistory).getVisibility() == View.GONE);
		ActSearch emptied = open(ActSearch.class);
		AppDriver.settle();
		assertEquals(View.GONE, emptied.findViewById(R.id.ll_hearhistory).getVisibility());
	}

	@Test
	public void scanningABarCodeOpensItsGoodsOrReturnsTheCode() throws Exception {
		ActHome home = open(ActHome.class);
		click(home, R.id.iv_erweima);
		ActZXing scanner = next(home, ActZXing.class);
		// A known code opens that product's detail screen.
		scan(scanner, "6901234500080");
		shows(next(scanner, ActGoodsDetail.class), "金龙鱼花生油 5L");
		// from the category tab, a code the stand-in does not know
		click(home, R.id.ll_classify);
		shown(home, R.id.iv_erweima).performClick();
		ActZXing again = next(home, ActZXing.class);
		scan(again, "6901234599992");
		assertEquals("未找到该条码对应的商品", lastToast());
		// An unknown code toasts and opens ActScanFile with the code as "name".
		assertEquals("6901234599992", opened(again, ActScanFile.class, null, null).getStringExtra("name"));

		// Started from the logistics form, the scanner returns the code as its result instead of
		// opening a product.
		ActLogisticsInfomation form = open(ActLogisticsInfomation.class, new Intent().putExtra("data", "401"));
		click(form, R.id.button_scanner);
		ActZXing forCode = next(form, ActZXing.class);
		scan(forCode, "9787111213826");
		shadowOf(form).receiveResult(forCode.getIntent(), shadowOf(forCode).getResultCode(), shadowOf(forCode).getResultIntent());
		assertEquals("9787111213826", ((TextView) form.findViewById(R.id.id_number)).getText().toString());
	}

	@Test
	public void specialSaleCountsDownOnceAcrossPagesAndOthersAlsoBoughtPages() {
		// Eight more products put sale 1 over one page, so loadMore has a footer to tap.
		server.state.find("specialSales", "specialSaleId", 1).getJSONArray("productIds")
				.addAll(Arrays.asList(1004, 2001, 2002, 2003, 2004, 3001, 3002, 3003));
		ActHome home = open(ActHome.class);
		waitUntil("the home page", () -> goods(home.findViewById(R.id.id_pull_listview)).size() == 6);
		tapBanner(home, 2);
		ActSaleDatail sale = next(home, ActSaleDatail.class);
		ListView list = (ListView) sale.findViewById(R.id.id_pull_listview);
		firstAndLast(list, "百草味每日坚果 30包", "农家土鸡蛋 30枚"); // best sellers first
		assertTrue(texts(sale.getWindow().getDecorView()).containsAll(Arrays.asList("鲜果特卖周", "7.5折起")));
		TextView time = (TextView) sale.findViewById(R.id.tv_time);
		// The text is the message, so a failing match shows what was written.
		assertTrue(time.getText().toString(), time.getText().toString().matches("4[78]:\\d\\d:\\d\\d"));
		loadMore(list);
		firstAndLast(list, "百草味每日坚果 30包", "智利车厘子 1kg");
		// Counts every text write over ten seconds; 9 to 11 writes means one timer ticking each
		// second, while a second timer started by page two would about double it.
		List<String> writes = new ArrayList<String>();
		time.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				writes.add(s.toString());
			}

			public void afterTextChanged(android.text.Editable s) {
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue("one countdown, once a second: " + writes, writes.size() >= 9 && writes.size() <= 11);

		// ActOtherBuy pages the same products the same way as the sale.
		click(home, R.id.iv_otherbuy);
		ActOtherBuy others = next(home, ActOtherBuy.class);
		ListView hot = (ListView) others.findViewById(R.id.id_pull_listview);
		firstAndLast(hot, "百草味每日坚果 30包", "农家土鸡蛋 30枚");
		loadMore(hot);
		firstAndLast(hot, "百草味每日坚果 30包", "智利车厘子 1kg");
	}

	@Test
	public void specialSaleOpenedFromTheBannerSortsByPriceOnTheTab() {
		ActHome home = open(ActHome.class);
		tapBanner(home, 2);
		ActSaleDatail sale = next(home, ActSaleDatail.class);
		ListView list = (ListView) sale.findViewById(R.id.id_pull_listview);
		// The sale's first order before any tab.
		waitUntil("the best sellers", () -> goods(list).equals(Arrays.asList("烟台红富士苹果", "四川红心猕猴桃 12个装", "农家土鸡蛋 30枚", "智利车厘子 1kg")));
		tab(sale.findViewById(R.id.ti_top), 1); // 价格
		// On this screen the price tab puts the cheapest first.
		waitUntil("the cheapest first", () -> goods(list).equals(Arrays.asList("烟台红富士苹果", "农家土鸡蛋 30枚", "四川红心猕猴桃 12个装", "智利车厘子 1kg")));
	}

	/** The names in the goods grid of a list of ShopSaleDetailAdapter. */
	private static List<String> goods(View list) {
		// The list's first wrapped row holds the mg_pic grid with every loaded product; a list
		// without a HeaderViewListAdapter fails the cast.
		ListAdapter outer = ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
		GridView grid = (GridView) outer.getView(0, null, (ListView) list).findViewById(R.id.mg_pic);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((SimpleProductModel) grid.getAdapter().getItem(i)).getProductName());
		}
		return names;
	}

	private static void firstAndLast(ListView list, String first, String last) {
		waitUntil(first + " .. " + last, () -> {
			List<String> names = goods(list);
			// Loads are asynchronous, so this polls; an empty list never matches.
			return !names.isEmpty() && first.equals(names.get(0)) && last.equals(names.get(names.size() - 1));
		});
	}

	/** Taps the list's "查看更多". */
	private static void loadMore(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Footers sit after the headers and the wrapped items; the first with "查看更多" has its first
		// child tapped, and fail() runs if none has.
		for (int i = a.getHeadersCount() + a.getWrappedAdapter().getCount(); i < a.getCount(); i++) {
			View footer = a.getView(i, null, list);
			if (texts(footer).contains("查看更多")) {
				((ViewGroup) footer).getChildAt(0).performClick();
				return;
			}
		}
		fail("nothing more to load");
	}

	private static void tab(View indicator, int index) {
		((ViewGroup) ((ViewGroup) indicator).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// Passes a freshly built row and the adapter's own id, as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes the home's top banners to the picture and taps it. */
	private static void tapBanner(Activity home, int index) {
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.tp_home)).getChildAt(0);
		// The pager is built once the banners load; the four are checked by tapping 0 to 3.
		waitUntil("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// Moves without animation, then measures and lays the pager out at 400x200 so its pages
		// get positions; the shown page is the child whose left edge equals the scroll offset.
		pager.setCurrentItem(index, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 400, 200);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
				return;
			}
		}
		fail("banner " + index + " not shown");
	}

	/** The shown view of the id (fragments hidden by the tabs keep theirs), or null. */
	private static View shown(Activity screen, int id) {
		List<View> all = new ArrayList<View>();
		all.add(screen.getWindow().getDecorView());
		// Breadth-first over a list that grows as it is read; isShown() skips views inside hidden
		// fragments, and the first match is returned.
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v.getId() == id && v.isShown()) {
				return v;
			}
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
				all.add(((ViewGroup) v).getChildAt(c));
			}
		}
		return null;
	}

	private static Intent opened(Activity from, Class<?> screen, String key, String value) {
		// getNextStartedActivity consumes the intent, so calls check started screens in order; a
		// null key skips the extra check.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, intent.getStringExtra(key));
		}
		return intent;
	}

	private static void shows(Activity screen, String text) {
		// The collected texts are joined by toString(), so the text may match inside a longer
		// string.
		waitUntil(text, () -> texts(screen.getWindow().getDecorView()).toString().contains(text));
	}

	private static void history(ActSearch search, String key) {
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) search.findViewById(R.id.id_pull_listview)).getAdapter()).getWrappedAdapter();
		// Exactly one history row, holding the key.
		waitUntil("the history", () -> rows.getCount() == 1 && key.equals(((SearchHistory) rows.getItem(0)).getKey()));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_hearhistory).getVisibility());
	}

	/** The camera's preview frame (NV21, 640x480) showing the EAN-13 bar code. */
	private static void scan(ActZXing scanner, String code) throws Exception {
		// The 600x200 code is centred in the 640x480 frame: columns 20 to 619 and rows 140 to 339
		// leave 20 pixels on each side and 140 above and below.
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 600, 200);
		// NV21 needs 640 * 480 * 3 / 2 = 460800 bytes: the 307200 luminance bytes written below,
		// then the chroma bytes left at zero.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean black = x >= 20 && x < 620 && y >= 140 && y < 340 && bars.get(x - 20, y - 140);
				// Luminance only: 0 for a bar, 255 for the background.
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		// The frame goes straight to onPreviewFrame; the scanner finishes once it has handled the
		// code.
		scanner.onPreviewFrame(frame, Camera.open());
		waitUntil("the scan", scanner::isFinishing);
	}
}
