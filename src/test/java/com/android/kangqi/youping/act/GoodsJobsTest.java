/*
 * Drives the goods detail, reviews, group-buy and shop screens with Robolectric on a 3000dp-tall
 * screen so lists show whole. Views are found by their exact shown text through find, and tap
 * clicks them as a finger would: the nearest ancestor with a click listener, or the item of its
 * AdapterView. Results are checked on screen, in server.state (cart, collections, userCoupons) and
 * in the local history read through SimpleProductDb. setUp gives every test a fresh server; each
 * test logs in as the user it needs.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.logIn;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.text;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.db.SimpleProductDb;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.SimpleProductModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import shopserver.ShopServer;

/** Goods detail, its reviews, group buy and the shops, driven as a shopper does (on a tall screen, lists shown whole). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class GoodsJobsTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
	}

	/** Home's goods → detail; spec and count, cart, buy now, share, collect shop then goods, a coupon, the history row. */
	@Test
	public void goodsDetailJob() throws Exception {
		// This user is userId 2, whose rows the checks below look up.
		logIn("13900000000", "654321");
		ActHome home = open(ActHome.class);
		View homeView = home.getWindow().getDecorView();
		waitUntil("home's goods", () -> find(homeView, "烟台红富士苹果") != null);
		tap(homeView, "烟台红富士苹果");
		ActGoodsDetail d = next(home, ActGoodsDetail.class);
		waitUntil("the detail", () -> "烟台红富士苹果".equals(text(d, R.id.tv_name)));
		assertEquals("￥29.90", text(d, R.id.tv_price));
		assertEquals("鲜果旗舰店", text(d, R.id.tv_shopname));
		// The detail pager holds two pictures.
		assertEquals(2, pictures(d));
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll_page1)).getChildCount());

		click(d, R.id.ll_chosetype);
		Dialog pop = ShadowDialog.getLatestDialog();
		// Both spec values are needed to match a SKU, which then shows its own price and stock.
		tapValue(pop, "10斤");
		tapValue(pop, "75mm");
		waitUntil("the SKU's price", () -> "￥55.90".equals(text(pop, R.id.tv_price)));
		assertEquals("库存:80", text(pop, R.id.tv_kc));
		// One press of add takes the count from 1 to 2, which the cart line and badge both show.
		pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.tv_addshopcard).performClick();
		waitUntil("the cart add", () -> "添加成功".equals(lastToast()));
		assertEquals("2", text(d, R.id.tv_shopcardnum));
		JSONObject line = server.state.find("cart", "userId", 2);
		assertEquals("22_31_", line.getString("skuId"));
		assertEquals(2, line.getIntValue("number"));

		click(d, R.id.tv_buy);
		waitUntil("the order screen", () -> shadowOf(d).peekNextStartedActivity() != null);
		ActOrder order = next(d, ActOrder.class);
		AppDriver.settle();
		List<String> texts = AppDriver.texts(order.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("￥55.90") && texts.contains("X 2"));
		// The product name appears once, so the order holds one line.
		assertEquals(1, texts.stream().filter("烟台红富士苹果"::equals).count());

		click(d, R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_sina).performClick();
		// Idling lets the share failure post its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", lastToast());

		click(d, R.id.ll_collectshop);
		// collected takes userId, collectionType and targetId: type 2 is the shop (1), type 1 the
		// goods (1003).
		waitUntil("the shop collected", () -> collected(2, 2, 1));
		click(d, R.id.iv_collect);
		waitUntil("the goods collected", () -> collected(2, 1, 1003));

		click(d, R.id.ll_quan);
		Dialog quan = ShadowDialog.getLatestDialog();
		tap(quan.getWindow().getDecorView(), "立即\n领取");
		// Claiming adds a sixth userCoupons row; settle then lets the screen redraw.
		waitUntil("the coupon claimed", () -> server.state.list("userCoupons").size() == 6);
		AppDriver.settle();
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll_page1)).getChildCount());

		// Viewing the goods records it in the local history under the user's id as a string.
		List<SimpleProductModel> history = new SimpleProductDb(d).getHistoryDao().queryForEq("userId", "2");
		assertEquals("1003", history.get(0).getProductId());
	}

	/** Reviews of a goods, and buying or carting from there through the spec popup. */
	@Test
	public void commentsJob() {
		logIn();
		ActGoodsDetail d = detail("1001");
		click(d, R.id.ll_comment);
		ActCommentList c = next(d, ActCommentList.class);
		waitUntil("the reviews", () -> find(c.getWindow().getDecorView(), "包装完好，物流很快") != null);
		// The header shows the count of two reviews.
		assertTrue(AppDriver.texts(c.getWindow().getDecorView()).contains("评论(2)"));

		click(c, R.id.tv_addshopcard);
		Dialog pop = ShadowDialog.getLatestDialog();
		tapValue(pop, "24个装");
		waitUntil("the SKU's price", () -> "￥69.90".equals(text(pop, R.id.tv_price)));
		pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.tv_addshopcard).performClick();
		waitUntil("the cart add", () -> "添加成功".equals(lastToast()));
		// The seeded cart's 4 units (2 + 1 + 1) plus the 2 just added make 6.
		assertEquals("6", text(c, R.id.tv_shopcardnum));

		click(c, R.id.tv_buy);
		waitUntil("the order screen", () -> shadowOf(c).peekNextStartedActivity() != null);
		// The order screen gets the lines as a ShopingCardEntity in the "name" extra; this
		// consumes the pending start.
		OrderProductModel line = ((ShopingCardEntity) shadowOf(c).getNextStartedActivity().getSerializableExtra("name"))
				.getData().get(0).getOrderProduct().get(0);
		assertEquals("69.90", line.getRealPrice());
		// Buy-now is stored as a cart row flagged buyNow, whose cartId is the order line's id.
		JSONObject buyNow = server.state.find("cart", "buyNow", true);
		assertEquals(line.getOrderProductId(), buyNow.getString("cartId"));
		assertEquals("12_", buyNow.getString("skuId"));
	}

	/** The spec and review rows tapped while the detail is still on its way. */
	@Test
	public void specAndReviewRowsTappedBeforeTheDetailArrives() {
		ActGoodsDetail d;
		synchronized (server.state) { // the stand-in answers nothing meanwhile
			d = open(ActGoodsDetail.class, new Intent().putExtra("name", "1001"));
			click(d, R.id.ll_chosetype);
			click(d, R.id.ll_comment);
		}
		// A review tap before the detail arrives opens a screen that finishes at once.
		assertTrue(next(d, ActCommentList.class).isFinishing());
		waitUntil("the detail", () -> !text(d, R.id.tv_name).isEmpty());
		click(d, R.id.ll_chosetype);
		// Without a chosen SKU the popup shows the base price, with a space after the sign.
		assertEquals("￥ 39.90", text(ShadowDialog.getLatestDialog(), R.id.tv_price));
	}

	/** Group buy: its price, limit and countdown; cart, buy now within the limit, collect, history. */
	@Test
	public void groupBuyJob() throws Exception {
		logIn();
		// as TuanAdapter opens it: goods id, discount, promotion text
		Intent in = new Intent().putExtra("name", "3003").putExtra("data", "8.8").putExtra("shopId", "拼团");
		ActGroupByGoodsDetail g = open(ActGroupByGoodsDetail.class, in);
		waitUntil("the detail", () -> "￥69.00".equals(text(g, R.id.tv_price)));
		assertEquals("注:每个帐号限购2件", text(g, R.id.tv_limit));
		assertEquals("8.8折", text(g, R.id.tv_zk));
		assertEquals("两人成团 每罐立省10元", text(g, R.id.tv_yh));
		// Two seconds of looper time let the countdown tick and fill its row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppDriver.texts(g.findViewById(R.id.tr_time)).contains("29"));

		click(g, R.id.ll_chosetype);
		Dialog pop = ShadowDialog.getLatestDialog();
		// Three presses from 1 would make 4, but the limit caps the count at 2.
		for (int i = 0; i < 3; i++) {
			pop.findViewById(R.id.iv_add).performClick();
		}
		pop.findViewById(R.id.tv_buy).performClick();
		waitUntil("the order screen", () -> shadowOf(g).peekNextStartedActivity() != null);
		OrderProductModel line = ((ShopingCardEntity) shadowOf(g).getNextStartedActivity().getSerializableExtra("name"))
				.getData().get(0).getOrderProduct().get(0);
		assertEquals(2, line.getNumber());
		assertEquals("69.00", line.getRealPrice());

		click(g, R.id.tv_addshopcard);
		waitUntil("the cart add", () -> "添加成功".equals(lastToast()));
		// As in commentsJob, 6 matches the seeded 4 units plus the 2 from the popup.
		assertEquals("6", text(g, R.id.tv_shopcardnum));
		click(g, R.id.iv_collect);
		waitUntil("the goods collected", () -> collected(1, 1, 3003));
		List<SimpleProductModel> history = new SimpleProductDb(g).getHistoryDao().queryForEq("userId", "1");
		// History keeps the group price, not the list price.
		assertEquals("69.00", history.get(0).getSalePrice());
	}

	/** A shop from a goods: index, collect and uncollect it, share, categories to goods, search in the shop. */
	@Test
	public void shopJob() throws Exception {
		logIn();
		ActGoodsDetail d = detail("1001");
		click(d, R.id.ll_inshop);
		ActShopIndex shop = next(d, ActShopIndex.class);
		View view = shop.getWindow().getDecorView();
		waitUntil("the shop", () -> "鲜果旗舰店".equals(text(shop, R.id.tv_title)));
		List<String> texts = AppDriver.texts(view);
		assertTrue(texts.toString(), texts.contains("烟台红富士苹果") && texts.contains("肉禽蛋"));

		click(shop, R.id.iv_msg);
		Dialog panel = ShadowDialog.getLatestDialog();
		// The panel's collect text follows the shop's state and turns to collected after the tap.
		assertEquals("收藏店铺", text(panel, R.id.tv_collect));
		panel.findViewById(R.id.tv_collect).performClick();
		waitUntil("the shop collected", () -> "已收藏".equals(text(panel, R.id.tv_collect)));
		assertTrue(collected(1, 2, 1));
		// dropped in the user centre's collections, the shop offers collecting again
		ActMyCollect mine = open(ActMyCollect.class);
		View mv = mine.getWindow().getDecorView();
		tap(mv, "收藏的店铺");
		waitUntil("the collected shops", () -> find(mv, "鲜果旗舰店") != null);
		View row = find(mv, "鲜果旗舰店");
		// Climbs to the list item itself, so tv_del is looked up inside that row only.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.tv_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		waitUntil("the shop dropped", () -> !collected(1, 2, 1));
		// A newly opened screen for shop 1 reads the state afresh and offers collecting again.
		ActShopIndex again = open(ActShopIndex.class, new Intent().putExtra("name", "1"));
		waitUntil("the shop", () -> "鲜果旗舰店".equals(text(again, R.id.tv_title)));
		click(again, R.id.iv_msg);
		assertEquals("收藏店铺", text(ShadowDialog.getLatestDialog(), R.id.tv_collect));

		// The first shop screen is still alive and shares with its own failure toast.
		click(shop, R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("QQ : 分享失败", lastToast());

		click(shop, R.id.tv_goodtype);
		ActShopGoodsType types = next(shop, ActShopGoodsType.class);
		tap(types.getWindow().getDecorView(), "水果");
		// The second tap is the subcategory, and it opens the goods list filtered to it, without
		// the apple.
		tap(types.getWindow().getDecorView(), "进口水果");
		ActShopGoods goods = next(types, ActShopGoods.class);
		waitUntil("the category's goods", () -> find(goods.getWindow().getDecorView(), "智利车厘子 1kg") != null);
		assertNull(find(goods.getWindow().getDecorView(), "烟台红富士苹果"));

		// Searching inside the shop returns only that shop's matching goods.
		AppDriver.type(types, R.id.et_search, "苹果");
		click(types, R.id.bt_search);
		ActShopSearch search = next(types, ActShopSearch.class);
		waitUntil("the shop's search", () -> find(search.getWindow().getDecorView(), "烟台红富士苹果") != null);
		assertNull(find(search.getWindow().getDecorView(), "智利车厘子 1kg"));
	}

	/** The SKU match (a choice no SKU has reports none), the collect toggles, and login before acting. */
	@Test
	public void skuCollectAndLoginRules() throws Exception {
		// not logged in: cart, collect and shop collect open the login screen; the shop panel refuses
		ActGoodsDetail out = detail("1002");
		for (int id : new int[] {R.id.tv_addshopcard, R.id.iv_collect, R.id.ll_collectshop}) {
			click(out, id);
			// getNextStartedActivity consumes each start, so every click is checked on its own.
			assertEquals(ActLogin.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		}
		// Nothing was written while logged out: the seeded 3 cart rows and 2 collections.
		assertTrue(server.state.list("cart").size() == 3 && server.state.list("collections").size() == 2);

		logIn();
		// 10斤/75mm is not sold; the last SKU (10斤/85mm) has stock
		JSONArray skus = server.state.find("goods", "productId", 1003).getJSONArray("productSkuRelations");
		skus.remove(2);
		// After remove(2) the former fourth SKU sits at index 2.
		skus.getJSONObject(2).put("count", 5);
		ActGoodsDetail d = detail("1003");
		click(d, R.id.ll_chosetype);
		Dialog pop = ShadowDialog.getLatestDialog();
		tapValue(pop, "5斤");
		tapValue(pop, "75mm");
		waitUntil("the SKU's price", () -> "￥29.90".equals(text(pop, R.id.tv_price)));
		// With 75mm kept, 10斤 matches no SKU, so price and stock go blank.
		tapValue(pop, "10斤");
		waitUntil("no SKU", () -> "".equals(text(pop, R.id.tv_price)));
		assertEquals("", text(pop, R.id.tv_kc));

		// the shop collected, the goods can still be collected, but only once
		click(d, R.id.ll_collectshop);
		waitUntil("the shop collected", () -> collected(1, 2, 1));
		click(d, R.id.iv_collect);
		waitUntil("the goods collected", () -> collected(1, 1, 1003));
		int before = server.state.list("collections").size();
		// A second collect of the same goods adds no row; settle lets any request land first.
		click(d, R.id.iv_collect);
		AppDriver.settle();
		assertEquals(before, server.state.list("collections").size());
		// the server refuses a shop collected twice
		click(d, R.id.ll_collectshop);
		waitUntil("the refusal", () -> "您已收藏过该店铺".equals(lastToast()));
	}

	// ---- helpers

	private static ActGoodsDetail detail(String productId) {
		ActGoodsDetail d = open(ActGoodsDetail.class, new Intent().putExtra("name", productId));
		// An empty name means the detail has not arrived yet.
		waitUntil("the detail", () -> !text(d, R.id.tv_name).isEmpty());
		return d;
	}

	private boolean collected(int userId, int type, int targetId) {
		// Scans every collection row; true on the first one matching all three fields.
		for (Object o : server.state.list("collections")) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("userId") == userId && c.getIntValue("collectionType") == type && c.getIntValue("targetId") == targetId) {
				return true;
			}
		}
		return false;
	}

	private static int pictures(Activity a) {
		ViewGroup pager = a.findViewById(R.id.tp_pic);
		// Only the direct children of tp_pic are searched; without a ViewPager the count is 0.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ViewPager) {
				return ((ViewPager) pager.getChildAt(i)).getAdapter().getCount();
			}
		}
		return 0;
	}

	/** The shown text view with exactly this text, or null. */
	private static View find(View v, String text) {
		// Depth-first and exact: hidden subtrees are skipped, and the first full-text match in
		// child order wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the text as a finger does: the nearest clickable view around it, or its list item. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertTrue("no \"" + text + "\" shown", v != null);
		// Climbs until a view has a click listener or sits directly in an AdapterView; the latter
		// is clicked as a list item at its position.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView list = (AdapterView) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		// Idling runs what the click posted, such as toasts or dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a spec value in the spec popup, once its lists are built. */
	private static void tapValue(Dialog pop, String value) {
		// The popup's value lists are built after it opens, so the value is awaited first.
		waitUntil("the value " + value, () -> find(pop.getWindow().getDecorView(), value) != null);
		tap(pop.getWindow().getDecorView(), value);
	}
}
