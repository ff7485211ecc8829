/*
 * Drives the cart screens through Robolectric against a fresh ShopServer with the seeded user
 * logged in. Each test ticks rows, steps quantities and deletes lines through the UI, then checks
 * both the shown texts and the cart rows held in server.state. Answers arrive asynchronously, so
 * most checks go through waitUntil or waitText rather than asserting at once. The static helpers
 * (list, row, layout, waitText) are shared with CheckoutJobsTest. row always lays the screen out
 * first, because the list has no child views until it is measured and laid out.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * The cart: the home tab's FrShopCardNew and ActShopCard (from the goods screen), against the seeded
 * cart of 13800000000: 猕猴桃 2 x 39.90 (鲜果旗舰店), 大米 109.00 (粮油专营店), 坚果 99.00 (茗茶零食铺).
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	/**
	 * Replaced in every setUp, so cart rows deleted in one test never reach the next; tests both
	 * read and change its state, and holding the state's monitor keeps the server from answering.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = freshServer();
		logIn();
	}

	@Test
	public void homeCartTicksLinesStepsAQuantityAndDeletesTickedLines() {
		ActHome home = cartTab();
		layout(home);
		String rows = String.join("|", texts(list(home)));
		// texts are joined with "|", so literal pipes are escaped in the pattern, and ".*" soaks
		// up the rows the test does not pin. Shops come in the order nuts, rice, kiwi, each
		// followed by its count and subtotal: kiwi's 2 x 39.90 = 79.80.
		assertTrue(rows, rows.matches("茗茶零食铺\\|百草味每日坚果 30包\\|￥99.00\\|X 1.*\\|共1件商品\\|小计：￥99.00\\|粮油专营店\\|.*"
				+ "\\|共1件商品\\|小计：￥109.00\\|鲜果旗舰店\\|四川红心猕猴桃 12个装\\|.*\\|X 2\\|.*\\|共2件商品\\|小计：￥79.80"));

		// The button counts units, not lines: ticking the kiwi line (quantity 2) gives 2 at 79.80.
		// The rice shop's header adds its one line: 3 and 79.80 + 109.00 = 188.80. Select-all adds
		// the nuts: 4 and 287.80. A second select-all clears everything back to 0.
		tick(home, "四川红心猕猴桃 12个装");
		waitText(home, R.id.tv_accounts, "结算（2）");
		assertEquals("合计：￥79.80", total(home));
		tick(home, "粮油专营店");
		waitText(home, R.id.tv_accounts, "结算（3）");
		assertEquals("合计：￥188.80", total(home));
		click(home, R.id.ll_check);
		waitText(home, R.id.tv_accounts, "结算（4）");
		assertEquals("合计：￥287.80", total(home));
		click(home, R.id.ll_check);
		waitText(home, R.id.tv_accounts, "结算（0）");
		assertEquals("合计：￥0.00", total(home));

		// edit mode: the stepper sends the step, the stand-in applies it
		click(home, R.id.tv_status);
		// tv_status toggles edit mode and names the way back out.
		assertEquals("完成", text(home, R.id.tv_status));
		// Each step is sent to the server and the list is rebuilt, so reloaded waits for new group
		// objects before row 101 (the kiwi) is read: 2 becomes 3.
		reloaded(home, () -> row(home, "四川红心猕猴桃 12个装").findViewById(R.id.iv_add).performClick());
		assertEquals(3, number(101));
		// The row is looked up again because the reload replaced the old views.
		assertTrue(texts(row(home, "四川红心猕猴桃 12个装")).contains("3"));
		reloaded(home, () -> row(home, "四川红心猕猴桃 12个装").findViewById(R.id.iv_des).performClick());
		assertEquals(2, number(101));

		// In edit mode tv_accounts deletes the ticked lines after a confirmation, and server row
		// 103 (the nuts) must go.
		tick(home, "百草味每日坚果 30包");
		click(home, R.id.tv_accounts);
		confirm("确定删除该商品？");
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		assertNull(server.state.find("cart", "cartId", 103));
		// There are 6 groups with three shops and 4 once the nuts shop's only line is gone.
		waitUntil("the reload", () -> list(home).getExpandableListAdapter().getGroupCount() == 4);
		// After the reload the home cart stays in edit mode, unlike ActShopCard further down.
		assertEquals("完成", text(home, R.id.tv_status));
		assertEquals("删除", text(home, R.id.tv_accounts));
	}

	@Test
	public void shopCardScreenDeletesOneLineWithItsOwnButton() {
		ActGoodsDetail goods = open(ActGoodsDetail.class, new Intent().putExtra("name", "1001"));
		click(goods, R.id.rl_shopcard);
		ActShopCard card = next(goods, ActShopCard.class);
		// Waits for all three shops (6 groups) before ticking, or the tick could hit a list that
		// is about to be replaced.
		waitUntil("the cart", () -> list(card).getExpandableListAdapter().getGroupCount() == 6);
		tick(card, "茗茶零食铺");
		waitText(card, R.id.tv_accounts, "结算（1）");
		assertEquals("合计：￥99.00", total(card));

		// ll_save is this screen's edit toggle; it turns the check-out button into delete.
		click(card, R.id.ll_save);
		assertEquals("删除", text(card, R.id.tv_accounts));
		row(card, "五常稻花香大米 5kg").findViewById(R.id.iv_del).performClick();
		// Cancelling the per-row dialog must leave cart row 102 (the rice) on the server; settle
		// lets any request land before the check.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		settle();
		assertTrue(server.state.find("cart", "cartId", 102) != null);
		row(card, "五常稻花香大米 5kg").findViewById(R.id.iv_del).performClick();
		confirm("删除该商品？");
		waitUntil("the delete", () -> server.state.find("cart", "cartId", 102) == null);
		waitUntil("the reload", () -> list(card).getExpandableListAdapter().getGroupCount() == 4);
		// After its reload this screen leaves edit mode, so both labels return to their normal
		// texts.
		assertEquals("编辑", text(card, R.id.tv_save));
		assertEquals("结算", text(card, R.id.tv_accounts));
	}

	@Test
	public void cartRefusesEmptyChoicesAndAStepBelowOne() {
		ActHome home = cartTab();
		// With nothing ticked, check-out only toasts and starts no screen.
		click(home, R.id.tv_accounts);
		assertEquals("要先选择购买的商品哟~", lastToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		click(home, R.id.tv_status);
		synchronized (server.state) { // before the reload comes, the button names what it does
			comeBack(home);
			settle();
			assertEquals("删除", text(home, R.id.tv_accounts));
		}
		waitText(home, R.id.tv_accounts, "删除"); // and the reload keeps it
		// Delete with nothing ticked gives a hint instead of a dialog.
		click(home, R.id.tv_accounts);
		waitUntil("the hint", () -> "请选择商品哟".equals(lastToast()));
		// Stepping down at quantity 1 is refused on the device, so after settle row 103 still
		// holds 1 and no step reached the server.
		row(home, "百草味每日坚果 30包").findViewById(R.id.iv_des).performClick();
		assertEquals("数量不能减了哟~", lastToast());
		settle();
		assertEquals(1, number(103));

		// every line deleted: the empty cart
		JSONObject line = (JSONObject) server.state.list("cart").get(0);
		click(home, R.id.ll_check);
		// Waits until the models themselves are ticked; tapping delete earlier would find nothing
		// to delete.
		waitUntil("all ticked", () -> ((ShoppingCartModel) list(home).getExpandableListAdapter().getGroup(0)).isChecked());
		click(home, R.id.tv_accounts);
		confirm("确定删除该商品？");
		// es_views is the empty-cart view, which only shows once the server's cart list is empty.
		waitUntil("the empty cart", () -> home.findViewById(R.id.es_views).getVisibility() == View.VISIBLE);
		assertEquals(0, server.state.list("cart").size());
		assertTrue(texts(home.findViewById(R.id.es_views)).contains("你的购物车是空的哟~"));

		// a line put in the cart elsewhere shows when the user comes back
		server.state.list("cart").add(line);
		comeBack(home);
		waitUntil("the line", () -> home.findViewById(R.id.pr_list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.es_views).getVisibility());
	}

	private ActHome cartTab() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_shopcard);
		// list(home) is null until the cart tab's views exist, so it is checked before the adapter
		// is touched.
		waitUntil("the cart", () -> list(home) != null && list(home).getExpandableListAdapter() != null
				&& list(home).getExpandableListAdapter().getGroupCount() == 6);
		// the tab loads the cart on create and again on resume: the later answer replaces the list
		settle();
		return home;
	}

	/** The screen paused and resumed, as when the user comes back from another screen. */
	private static void comeBack(Activity screen) {
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
	}

	/** Runs the action and waits until the cart list is loaded anew. */
	private static void reloaded(Activity screen, Runnable action) {
		// The list must hold a group beforehand. A reload builds new group objects, so a reference
		// change of group 0 marks fresh data; the count check guards getGroup(0) while the list is
		// briefly empty.
		Object before = list(screen).getExpandableListAdapter().getGroup(0);
		action.run();
		waitUntil("the reload", () -> list(screen).getExpandableListAdapter().getGroupCount() > 0
				&& list(screen).getExpandableListAdapter().getGroup(0) != before);
	}

	private int number(int cartId) {
		// find gives null for a deleted row, so this only serves lines still in the cart.
		return server.state.find("cart", "cartId", cartId).getIntValue("number");
	}

	static ExpandableListView list(Activity screen) {
		View pr = screen.findViewById(R.id.pr_list);
		// Unwraps the pull-to-refresh wrapper to its ExpandableListView, or null when pr_list is
		// absent.
		return pr == null ? null : ((PullToRefreshExpandableListView) pr).getRefreshableView();
	}

	/** The row of the laid-out cart list whose texts hold the text. */
	static View row(Activity screen, String text) {
		return row(screen, list(screen), text);
	}

	/** The row of the list, laid out, whose texts hold the text. */
	static View row(Activity screen, ViewGroup list, String text) {
		// Only laid-out children exist, so a row beyond the 8000-pixel height set by layout would
		// not be found. The AssertionError lists every text shown.
		layout(screen);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	static void tick(Activity screen, String text) {
		// On a shop header row the check box ticks the whole shop, as the rice shop shows.
		row(screen, text).findViewById(R.id.cb_check).performClick();
	}

	static void confirm(String question) {
		waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// contains on the text list matches one whole text, not a substring.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	static void layout(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// An exact 480 x 8000 size makes the list lay out every cart row at once.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 8000);
	}

	/** The bar's total (the list's rows have a tv_allprice too). */
	static String total(Activity screen) {
		// Searching the activity as a whole could return a row's tv_allprice, so the lookup is
		// scoped to the bar.
		return ((TextView) screen.findViewById(R.id.ll_price).findViewById(R.id.tv_allprice)).getText().toString();
	}

	static void waitText(Activity screen, int id, String text) {
		try {
			// On timeout the error is rethrown with every shown text, to show what the screen held
			// instead.
			waitUntil(text, () -> text.equals(text(screen, id)));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown: " + texts(screen.getWindow().getDecorView()));
		}
	}
}
