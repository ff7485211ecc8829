/*
 * Checks the user-centre record screens (favourites, browsing history, coupons and the wallet) by
 * opening them as a user would and asserting both what their views show and what server.state
 * holds afterwards. Each test starts from a fresh ShopServer; collect writes collection rows
 * straight into its state and has to run before a screen loads, while targets reads them back
 * newest first to match the screen's order. The view helpers find rows by text or id, and list
 * lays a ListView out at full height so getChildAt reaches every row. Screens fill in after their
 * requests return, so most checks poll with waitUntil.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.freshServer;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.logIn;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.settle;
import static com.android.kangqi.youping.AppDriver.texts;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import shopserver.ShopServer;

/** Favourites, browsing history, coupons and the wallet, reached from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

	private ShopServer server;

	@Before
	public void start() {
		server = freshServer();
	}

	@Test
	public void favouritesArePagedOpenedAndDeleted() {
		// Eleven goods join the one already collected, twelve in all, so the grid shows ten on its
		// first page and the other two after loading more.
		collect(1001, 1002, 1003, 1004, 1005, 2002, 2003, 2004, 3001, 3002, 3003); // 2001 is collected already
		ActHome home = userCentre();
		click(home, R.id.ll_collect);
		ActMyCollect collect = next(home, ActMyCollect.class);
		View goods = page(collect, true);
		waitUntil("the first page", () -> grid(goods).getCount() == 10);
		loadMore(goods);
		waitUntil("the second page", () -> grid(goods).getCount() == 12);
		// The screen lists newest first, so the last of the twelve cells is the earliest
		// collection, made before the test.
		assertEquals("五常稻花香大米 5kg", texts(grid(goods).getChildAt(11)).get(0));
		grid(goods).getChildAt(0).performClick();
		// The first cell is the newest collection, 3003, and a tap on it opens its detail with the
		// id as the name extra.
		assertEquals("3003", shadowOf(collect).getNextStartedActivity().getStringExtra("name"));

		click(collect, R.id.ll_save); // 编辑
		grid(goods).getChildAt(0).performClick();
		grid(goods).getChildAt(11).performClick();
		goods.findViewById(R.id.tv_del).performClick();
		confirm();
		// Deleting the newest and the oldest leaves ten, and the oldest one's name is gone.
		waitUntil("the list without them", () -> grid(goods).getCount() == 10 && !texts(goods).contains("五常稻花香大米 5kg"));
		assertEquals("删除成功", lastToast());
		// The server now holds the ten in between, newest first as targets returns them.
		assertEquals(List.of(3002, 3001, 2004, 2003, 2002, 1005, 1004, 1003, 1002, 1001), targets(1));
		assertEquals(View.GONE, goods.findViewById(R.id.ll_buttom).getVisibility());
		// Leaving edit mode after the delete hides the bottom bar and sets the title button back
		// to 编辑.
		assertEquals("编辑", collect.st_title.getMoreMsg());

		tab(collect, "收藏的店铺");
		View shops = page(collect, false);
		waitUntil("the shops", () -> texts(shops).contains("粮油专营店"));
		list(shops).getChildAt(1).findViewById(R.id.ll_item).performClick();
		assertEquals("2", shadowOf(collect).getNextStartedActivity().getStringExtra("name"));
		list(shops).getChildAt(1).findViewById(R.id.tv_del).performClick();
		confirm();
		// Deleting that shop leaves none, so the empty-data text shows and the server keeps no
		// shop collections for the user.
		waitUntil("the shops emptied", () -> texts(shops).contains("暂无数据"));
		assertEquals(List.of(), targets(2));
	}

	@Test
	public void selectAllAfterAnUntickTicksAllAndOnlyTheTickedAreDeleted() {
		// Two more on top of the one already collected make three cells: 1002, 1001 and the
		// earlier one, newest first.
		collect(1001, 1002);
		logIn();
		ActMyCollect collect = open(ActMyCollect.class);
		View goods = page(collect, true);
		waitUntil("the goods", () -> grid(goods).getCount() == 3);
		click(collect, R.id.ll_save);
		goods.findViewById(R.id.tv_del).performClick();
		waitUntil("the toast", () -> "请先选择删除的商品哟~".equals(lastToast()));

		goods.findViewById(R.id.ll_check).performClick();
		waitUntil("all ticked", () -> ticked(grid(goods)).equals(List.of(true, true, true)));
		grid(goods).getChildAt(0).performClick();
		// Select-all after one untick must tick all three again instead of toggling them all off.
		goods.findViewById(R.id.ll_check).performClick();
		waitUntil("all ticked again", () -> ticked(grid(goods)).equals(List.of(true, true, true)));

		// Cell 1 is 1001, so unticking it leaves 1002 and the earlier goods to be deleted.
		grid(goods).getChildAt(1).performClick(); // 1001 stays
		goods.findViewById(R.id.tv_del).performClick();
		confirm();
		waitUntil("the one left", () -> grid(goods).getCount() == 1);
		assertEquals(List.of(1001), targets(1));
	}

	@Test
	public void failedLoadsShowTheirMessage() {
		logIn();
		freshServer(); // a new stand-in: the app's token is no longer known
		ActMyCollect collect = open(ActMyCollect.class);
		View shops = page(collect, false);
		// The failed load shows the server's message together with a reload button.
		waitUntil("the failure view", () -> texts(shops).contains("登录已失效，请重新登录"));
		assertTrue(texts(shops).contains("重新加载"));
		assertEquals("", collect.st_title.getMoreMsg());
	}

	/** The user leaves the favourites before their answers come: they find no screen to update. */
	@Test
	public void favouritesLeftBeforeTheirAnswersCome() {
		collect(1001);
		logIn();
		leftWhileLoading(); // the goods come
		// The field has to point at the new server so that leftWhileLoading locks that server's
		// state.
		server = freshServer(); // a new stand-in: the app's token is no longer known
		leftWhileLoading(); // the failures come
	}

	private void leftWhileLoading() {
		// The screen's whole life, from setup to destroy, runs while this thread holds the lock on
		// server.state, so any server work that takes the same lock waits until the screen is
		// gone; settle then lets the answers arrive at a destroyed screen.
		synchronized (server.state) {
			Robolectric.buildActivity(ActMyCollect.class).setup().pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void historyShowsTheViewedGoodsAndDeletesTheTicked() {
		ActHome home = userCentre();
		view("1002", "智利车厘子 1kg");
		view("3001", "狮峰西湖龙井 250g");
		click(home, R.id.ll_jilu);
		ActBrowseHistory history = next(home, ActBrowseHistory.class);
		View root = history.getWindow().getDecorView();
		waitUntil("the history", () -> grid(root).getCount() == 2);
		assertTrue(texts(root).containsAll(List.of("智利车厘子 1kg", "狮峰西湖龙井 250g")));

		click(history, R.id.ll_save); // 编辑
		// The cell is found by name because the test does not fix the history's order.
		cell(grid(root), "智利车厘子 1kg").performClick();
		click(history, R.id.tv_del);
		confirm();
		waitUntil("the one left", () -> grid(root).getCount() == 1);
		// Leaves edit mode again, so the tap below opens the goods instead of ticking them.
		click(history, R.id.ll_save); // 完成
		grid(root).getChildAt(0).performClick();
		assertEquals("3001", shadowOf(history).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void historyIsEachUsersOwn() {
		logIn();
		view("1002", "智利车厘子 1kg");
		// A second login as another user, whose history must show only what that user viewed.
		logIn("13900000000", "654321");
		view("2003", "金龙鱼花生油 5L");
		ActBrowseHistory history = open(ActBrowseHistory.class);
		View root = history.getWindow().getDecorView();
		waitUntil("the history", () -> grid(root).getCount() == 1);
		assertTrue(texts(root).contains("金龙鱼花生油 5L"));
		assertFalse(texts(root).contains("智利车厘子 1kg"));
	}

	@Test
	public void myCouponsByStateAndClaimingInTheCentre() {
		ActHome home = userCentre();
		click(home, R.id.ll_yhj);
		ActDiscountCoupon mine = next(home, ActDiscountCoupon.class);
		View root = mine.getWindow().getDecorView();
		waitUntil("the unused coupons", () -> texts(list(root)).containsAll(List.of("仅限鲜果旗舰店使用", "全场通用")));
		tab(mine, "已使用");
		waitUntil("the used one", () -> texts(list(root)).contains("仅限粮油专营店使用") && !texts(list(root)).contains("全场通用"));
		tab(mine, "已过期");
		waitUntil("the expired one", () -> texts(list(root)).containsAll(List.of("5", "满50元可用")));
		tab(mine, "未使用");
		waitUntil("the unused coupons", () -> texts(list(root)).contains("仅限鲜果旗舰店使用"));
		mine.findViewById(R.id.bt_use).performClick();
		ActQuanList centre = next(mine, ActQuanList.class);
		View list = list(centre.getWindow().getDecorView());
		// The claim button's text holds a line break, so the match includes it.
		waitUntil("the coupons to claim", () -> texts(list).contains("立即\n领取"));
		// row climbs from the coupon's text to the list's direct child, and that child's tv_lin is
		// the claim button.
		row(list, "仅限茗茶零食铺使用").findViewById(R.id.tv_lin).performClick();
		waitUntil("the claim", () -> "领取成功".equals(lastToast()));
		waitUntil("the claimed coupon", () -> !texts(list).contains("立即\n领取"));
		assertEquals("立即\n使用", ((TextView) row(list, "仅限茗茶零食铺使用").findViewById(R.id.tv_lin)).getText().toString());
		// The server now records coupon 4 for the seeded user 1.
		assertTrue(server.state.list("userCoupons").stream()
				.anyMatch(r -> ((JSONObject) r).getIntValue("userId") == 1 && ((JSONObject) r).getIntValue("couponsId") == 4));
	}

	@Test
	public void aStateWithoutCouponsAndAClaimTheStandInRefuses() {
		logIn("13900000000", "654321");
		ActDiscountCoupon mine = open(ActDiscountCoupon.class);
		View root = mine.getWindow().getDecorView();
		waitUntil("the unused coupon", () -> texts(list(root)).contains("满200元可用"));
		tab(mine, "已使用");
		waitUntil("no coupons", () -> texts(root).contains("没有券，去领券中心看看吧~"));

		ActQuanList centre = open(ActQuanList.class);
		View list = list(centre.getWindow().getDecorView());
		waitUntil("the coupons to claim", () -> texts(list).contains("立即\n领取"));
		// Setting the coupon's total to 0 after the list has loaded leaves the button offering the
		// coupon while the server refuses the claim.
		server.state.find("coupons", "couponsId", 4).put("total", 0); // the others took the last one meanwhile
		row(list, "仅限茗茶零食铺使用").findViewById(R.id.tv_lin).performClick();
		waitUntil("the refusal", () -> "优惠券已领完".equals(lastToast()));
		// The refusal adds no userCoupons row, so the count stays at the five the fresh state
		// holds.
		assertEquals(5, server.state.list("userCoupons").size());
		assertEquals("立即\n领取", ((TextView) row(list, "仅限茗茶零食铺使用").findViewById(R.id.tv_lin)).getText().toString());
	}

	@Test
	public void goodsGivingCouponsArePagedWithoutRepeats() {
		// putIfAbsent gives every goods a return-coupon name and keeps names already set, so
		// enough goods qualify for two pages.
		for (Object g : server.state.list("goods")) {
			((JSONObject) g).putIfAbsent("returnCouponName", "购买即返5元优惠券");
		}
		logIn();
		ActGoodsDetail detail = view("1002", "智利车厘子 1kg");
		click(detail, R.id.ll_fan);
		ActQuanProducts products = next(detail, ActQuanProducts.class);
		View root = products.getWindow().getDecorView();
		waitUntil("the first page", () -> grid(root).getCount() == 10);
		loadMore(root);
		waitUntil("the second page", () -> grid(root).getCount() == 12);
		// Twelve distinct first texts mean the second page repeats nothing from the first.
		assertEquals(12, new HashSet<>(names(grid(root))).size());
		grid(root).getChildAt(0).performClick();
		assertEquals("1001", shadowOf(products).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void walletAccountHistoryWithdrawAndPrizes() throws Exception {
		ActHome home = userCentre();
		click(home, R.id.ll_balance);
		ActMyWallet wallet = next(home, ActMyWallet.class);
		click(wallet, R.id.tv_see);
		ActAccountDetail account = next(wallet, ActAccountDetail.class);
		List<String> paid = List.of("YP20240608093000302", "YP20240605201500303", "YP20240528110000304", "YP20240525100000307", "YP20240428120000306");
		waitUntil("all records", () -> records(account).containsAll(paid));
		assertFalse(records(account).contains("YP20240612100000301")); // not paid
		tab(account, "收入");
		waitUntil("no income", () -> records(account).contains("暂无数据"));
		tab(account, "消费");
		waitUntil("the consumption", () -> records(account).containsAll(paid));
		// Finishing and reopening checks that a second visit loads the records again.
		account.finish();
		click(wallet, R.id.tv_see);
		ActAccountDetail again = next(wallet, ActAccountDetail.class);
		waitUntil("all records again", () -> records(again).containsAll(paid));

		click(wallet, R.id.tv_tx);
		ActWithdrawDeposit withdraw = next(wallet, ActWithdrawDeposit.class);
		withdraw.findViewById(R.id.cb_check).performClick();
		withdraw.findViewById(R.id.cb_bank).performClick();
		// Ticking the bank option unticks the other one, so the two choices exclude each other.
		assertFalse(((CheckBox) withdraw.findViewById(R.id.cb_check)).isChecked());

		((BaseApplication) RuntimeEnvironment.getApplication()).getRemoteConfig();
		waitUntil("the config", () -> !TextUtils.isEmpty(ShareCookie.getConfig("APP_MY_REWORD")));
		click(home, R.id.ll_prizes);
		ActMyPrizes prizes = next(home, ActMyPrizes.class);
		assertEquals(server.state.url("/page/reward.htm"), shadowOf((WebView) prizes.findViewById(R.id.web_des)).getLastLoadedUrl());
		// the page's home-only actions (shopping centre, bottom bar) do nothing here
		WebJobsTest.js((WebView) prizes.findViewById(R.id.web_des), "ncp", "doAppAction", 3, "");
		WebJobsTest.js((WebView) prizes.findViewById(R.id.web_des), "ncp", "doAppAction", 9, "1");
		assertFalse(prizes.isFinishing());
	}

	// ---- helpers

	/** The user centre of the seeded user, logged in (ActHome's "me" tab). */
	private static ActHome userCentre() {
		logIn();
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		return home;
	}

	/** The texts of the account history's shown tab. */
	private static List<String> records(ActAccountDetail account) {
		ViewGroup content = (ViewGroup) account.findViewById(R.id.fm_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// The first visible child of fm_content is the tab being shown, and its texts are what
			// the tests compare.
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Called for its side effect: it lays the tab's list out at full height so texts
				// sees every row.
				list(content.getChildAt(i));
				return texts(content.getChildAt(i));
			}
		}
		return List.of();
	}

	/** Opens the goods' detail, as a tap on it does, until it shows. */
	private static ActGoodsDetail view(String productId, String name) {
		ActGoodsDetail detail = open(ActGoodsDetail.class, new Intent().putExtra("name", productId));
		waitUntil("the goods " + name, () -> texts(detail.getWindow().getDecorView()).contains(name));
		return detail;
	}

	/** The seeded user collects the goods, one after the other. */
	private void collect(int... productIds) {
		for (int id : productIds) {
			// nextId keeps each row's id unique; userId 1 is the seeded user and collectionType 1
			// marks goods. Rows are appended, so later arguments are newer collections.
			server.state.list("collections").add(new JSONObject().fluentPut("id", server.state.nextId()).fluentPut("userId", 1)
					.fluentPut("collectionType", 1).fluentPut("targetId", id));
		}
	}

	/** The goods or shops (type 1 or 2) the seeded user has collected, as the stand-in holds them. */
	private List<Object> targets(int type) {
		List<Object> out = new ArrayList<>();
		for (Object c : server.state.list("collections")) {
			if (((JSONObject) c).getIntValue("userId") == 1 && ((JSONObject) c).getIntValue("collectionType") == type) {
				// Inserting at index 0 reverses storage order to give newest first, as the screen
				// does; rows stored as 2001, 1001, 1002 come out as [1002, 1001, 2001].
				out.add(0, ((JSONObject) c).get("targetId"));
			}
		}
		return out;
	}

	/** Taps the tab of the label. */
	private static void tab(Activity screen, String label) {
		// Climbs from the label's TextView to the nearest ancestor with a click listener, which is
		// the tab itself; if the label is not found the loop never runs and the error below is
		// thrown.
		for (View v = textView(screen.getWindow().getDecorView(), label); v != null; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no tab " + label);
	}

	private static View textView(View view, String text) {
		// Matches the whole text exactly and returns the first hit in depth-first child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = textView(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page of ActMyCollect's pager: the goods (it has the select-all bar) or the shops. */
	private static View page(ActMyCollect collect, boolean goods) {
		ViewGroup pager = (ViewGroup) collect.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page counts as the goods page when it holds ll_check, the select-all bar, and as
			// the shops page when it does not.
			if ((pager.getChildAt(i).findViewById(R.id.ll_check) != null) == goods) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no such page");
	}

	/** The pull list under the root, laid out at full height so every row is there. */
	private static ListView list(View root) {
		ListView list = (ListView) root.findViewById(R.id.id_pull_listview);
		// A ListView only creates views for rows that fit its height. Measuring at 480 wide with
		// up to 100000 high, then laying out at the measured height, makes it create every row so
		// getChildAt and findViewById reach them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		return list;
	}

	/** The grid of goods that the list's one row holds. */
	private static GridView grid(View root) {
		// The goods sit in a GridView inside the list's single row, so the grid is found through
		// the laid-out list.
		return (GridView) list(root).findViewById(R.id.mg_pic);
	}

	private static View row(View list, String text) {
		View v = textView(list, text);
		// Climbs from the view showing the text until its parent is the list, which gives the list
		// row that holds it; the text must lie under the list.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View cell(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (texts(grid.getChildAt(i)).contains(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no " + name);
	}

	private static List<String> names(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.add(texts(grid.getChildAt(i)).get(0));
		}
		return out;
	}

	private static List<Boolean> ticked(GridView grid) {
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.add(((CheckBox) grid.getChildAt(i).findViewById(R.id.cb_check)).isChecked());
		}
		return out;
	}

	/** Taps "删除" in the confirmation dialog once it shows. */
	private static void confirm() {
		// The dialog may appear only after posted work runs, so this waits until the latest dialog
		// holds the tv_sure button.
		waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	/** Taps the list's "查看更多" footer. */
	private static void loadMore(View root) {
		ListView list = list(root);
		// The footer is the adapter's last item, built fresh by getView; its first child is the
		// more button, which has to be visible before it is tapped.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
		footer.getChildAt(0).performClick();
	}
}
