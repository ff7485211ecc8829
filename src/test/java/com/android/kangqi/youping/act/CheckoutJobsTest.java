/*
 * Drives check-out from the cart, buy-now, the campaign page and panic buy, against a fresh
 * ShopServer. Sub-screens (address, coupons, invoice, UnionPay) are started for a result:
 * forResult opens each one and stores its request, and answer hands the finished screen's result
 * back using that stored request, so the two calls must pair in that order. Each path ends at
 * PayDialogVerson2. The order it made is then read as the last entry of the server's orders and
 * checked to be unpaid: every shop order in status 10 and no payment. Cart helpers come from
 * CartJobsTest.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.*;
import static com.android.kangqi.youping.act.CartJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.PayDialogVerson2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pay.stub.UnionPayActivity;
import shopserver.ShopServer;

/**
 * Check-out from the cart and from buy-now (ActOrder), the campaign's (ActOrderActivity) and the
 * panic-buy's (ActPanicBuyOrder), each ending in the pay dialog, whose billing stand-in answers
 * unpaid: the order the stand-in made stays unpaid (10).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

	private ShopServer server;
	/**
	 * Written by forResult and read by answer. Only one request is held at a time, so a second
	 * forResult before answer would replace it.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() {
		server = freshServer();
		// 13800000000 also holds 茗茶零食铺's 满59减6
		server.state.list("userCoupons").add(JSONObject.parseObject(
				"{couponsRecordId:6,userId:1,couponsId:4,usedOrderId:null,claimTime:'2024-06-04 09:00:00'}"));
		logIn();
	}

	@Test
	public void checkOutTheWholeCartWithCouponsPostageAndAnInvoiceLeftUnpaid() {
		ActOrder order = next(checkOutCart(), ActOrder.class);
		// 287.80 + postage 10 (鲜果旗舰店 below 99) - 6 (茗茶零食铺's coupon) - 15 (the platform's)
		waitText(order, R.id.tv_relallprice, "￥276.80");
		List<String> shown = texts(order.getWindow().getDecorView());
		// The default address is filled in without the user picking one.
		assertTrue(shown.toString(), shown.contains("四川省成都市武侯区人民南路四段1号") && shown.contains("运费: ￥10.00")
				&& shown.contains("已抵用6元") && shown.contains("-￥15.0"));

		// another address: its postage replaces the first (10 + 5 to Beijing)
		click(order, R.id.ll_address);
		ActAddressListChose addresses = forResult(order, ActAddressListChose.class);
		// row waits for the address list's answer before tapping.
		row(addresses, R.id.id_pull_listview, "中关村大街27号").performClick();
		answer(order, addresses);
		// The Beijing postage of 5 comes on top of the 10: 276.80 + 5 = 281.80.
		waitText(order, R.id.tv_relallprice, "￥281.80");

		// the shop coupon chosen again leaves the platform coupon
		row(order, R.id.ml_goods, "茗茶零食铺").findViewById(R.id.ll_quan).performClick();
		ActUseQuan shopCoupons = forResult(order, ActUseQuan.class);
		waitUntil("the shop's coupons", () -> shopCoupons.findViewById(R.id.id_bottom_bar).getVisibility() == View.VISIBLE);
		// bt_use pressed without a new pick must leave the platform coupon as it was.
		click(shopCoupons, R.id.bt_use);
		answer(order, shopCoupons);
		assertEquals("-￥15.0", text(order, R.id.tv_priceadd2));
		// settle lets any recalculation land before the total is checked again.
		settle();
		assertEquals("￥281.80", text(order, R.id.tv_relallprice));

		// the platform coupon picked in its list
		click(order, R.id.tv_priceadd2);
		ActUseQuan platform = forResult(order, ActUseQuan.class);
		waitUntil("the platform's coupons", () -> platform.findViewById(R.id.id_bottom_bar).getVisibility() == View.VISIBLE);
		click(platform, R.id.bt_use);
		answer(order, platform);
		assertEquals("-￥15.0", text(order, R.id.tv_priceadd2));

		// an invoice chosen, then cancelled: none is asked for
		click(order, R.id.ll_bill);
		ActInvoice invoice = forResult(order, ActInvoice.class);
		type(invoice, R.id.et_msg, "小明");
		click(invoice, R.id.bt_sure);
		answer(order, invoice);
		// startsWith because more invoice text follows the name.
		assertTrue(text(order, R.id.tv_bill).startsWith("普通发票 个人 小明"));
		click(order, R.id.ll_bill);
		invoice = forResult(order, ActInvoice.class);
		click(invoice, R.id.tv_cancel);
		answer(order, invoice);
		assertEquals("不需要发票", text(order, R.id.tv_bill));

		click(order, R.id.tv_pay);
		PayDialogVerson2 pay = payDialog();
		// The order is created when pay is tapped, so it is read once the dialog shows.
		JSONObject made = lastOrder();
		assertNull(made.get("invoice"));
		// One shop order for each of the three shops.
		assertEquals(3, made.getJSONArray("shopOrders").size());
		assertEquals("￥281.80", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
		// Every ticked line was ordered, so the server's cart is empty.
		assertEquals(0, server.state.list("cart").size());
		// Both the platform coupon (record 2) and the shop coupon (record 6) are marked used by
		// this order.
		assertEquals(made.get("accountId"), server.state.find("userCoupons", "couponsRecordId", 2).get("usedOrderId"));
		assertEquals(made.get("accountId"), server.state.find("userCoupons", "couponsRecordId", 6).get("usedOrderId"));

		pay.findViewById(R.id.tv_pay_alipay).performClick();
		// Alipay fails here, and the dialog says so in its own status line.
		assertEquals("支付宝支付失败，订单未付款", ((TextView) pay.findViewById(R.id.tv_pay_status)).getText().toString());
		pay.findViewById(R.id.tv_pay_close).performClick();
		// Closing the dialog opens the order list.
		next(order, ActGoodsOrder.class);
		assertUnpaid(made);
	}

	@Test
	public void buyNowWithAnInvoiceAndUnionPayLeavesTheOrderUnpaid() {
		ActOrder order = buyNow();
		// 99.00 less 鲜果旗舰店's 满99减10, no postage; too little left for the platform's 满100减15
		waitText(order, R.id.tv_relallprice, "￥89.00");
		// 89.00 is below the platform coupon's threshold of 100, so none applies.
		assertEquals("不使用优惠券", text(order, R.id.tv_priceadd2));
		click(order, R.id.ll_bill);
		ActInvoice invoice = forResult(order, ActInvoice.class);
		type(invoice, R.id.et_msg, "悠品科技");
		// ll_dw switches the invoice to a company title.
		click(invoice, R.id.ll_dw);
		click(invoice, R.id.bt_sure);
		answer(order, invoice);

		click(order, R.id.tv_pay);
		PayDialogVerson2 pay = payDialog();
		JSONObject made = lastOrder();
		assertEquals("悠品科技", made.getJSONObject("invoice").getString("invoiceTitle"));
		// Buy-now never touches the cart, so its 3 rows stay.
		assertEquals(3, server.state.list("cart").size());

		pay.findViewById(R.id.tv_pay_unionpay).performClick();
		// UnionPay opens its own screen for a result; answering it gives a failure toast.
		UnionPayActivity unionPay = forResult(order, UnionPayActivity.class);
		answer(order, unionPay);
		assertEquals("银联支付失败！", lastToast());
		next(order, ActGoodsOrder.class);
		assertUnpaid(made);
	}

	@Test
	public void checkOutRefusesWithoutAddressAndWhenTheStandInRefuses() {
		// Without a default address the order screen opens with none, and pay only toasts.
		server.state.find("addresses", "addressId", 1).put("isDefault", 0);
		ActOrder order = buyNow();
		click(order, R.id.tv_pay);
		assertEquals("请选择收货地址", lastToast());

		click(order, R.id.ll_address);
		ActAddressListChose addresses = forResult(order, ActAddressListChose.class);
		row(addresses, R.id.id_pull_listview, "人民南路四段1号").performClick();
		answer(order, addresses);
		waitText(order, R.id.tv_relallprice, "￥89.00");
		// Stock is cut after the screen has loaded, so only the server's check can refuse, and the
		// order count stays the same.
		server.state.find("goods", "productId", 1002).put("stock", 0);
		int orders = server.state.list("orders").size();
		click(order, R.id.tv_pay);
		waitUntil("the refusal", () -> "智利车厘子 1kg库存不足".equals(lastToast()));
		assertEquals(orders, server.state.list("orders").size());
	}

	@Test
	public void campaignCheckOutFromTheWebPageBridge() {
		ActWebWidthUrl web = open(ActWebWidthUrl.class,
				new Intent().putExtra("name", "抢个go").putExtra("data", server.state.url("/page/qianggo.htm")));
		((ActWebWidthUrl.DemoJavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.pw_view))
				.getJavascriptInterface("ncp")).submitGoodsId("1", "1004", "19.9", 1);
		ActOrderActivity order = next(web, ActOrderActivity.class);
		waitUntil("the goods", () -> texts(order.getWindow().getDecorView()).contains("散养土猪五花肉 500g"));
		// This screen shows the total unformatted, without the currency sign.
		assertEquals("19.9", text(order, R.id.tv_relallprice));

		// a VAT invoice can be asked for; the stand-in refuses it for these goods
		click(order, R.id.ll_bill);
		ActInvoice invoice = forResult(order, ActInvoice.class);
		click(invoice, R.id.ll_zz);
		// Each VAT field gets a distinct text built from its id.
		int[] fields = {R.id.c_head, R.id.c_name, R.id.c_address, R.id.c_tel, R.id.c_snum, R.id.c_banknum, R.id.c_bankname};
		for (int id : fields) {
			((TextView) invoice.findViewById(id)).setText("悠品" + id);
		}
		click(invoice, R.id.bt_sure);
		answer(order, invoice);
		assertTrue(text(order, R.id.tv_bill).startsWith("增值税发票"));
		int orders = server.state.list("orders").size();
		click(order, R.id.tv_pay);
		// The server refuses the VAT invoice, so no order is added.
		waitUntil("the refusal", () -> "订单创建订单失败".equals(lastToast()));
		assertEquals(orders, server.state.list("orders").size());

		click(order, R.id.ll_bill);
		invoice = forResult(order, ActInvoice.class);
		// Leaving the invoice screen by its back arrow lets the next pay go through.
		click(invoice, R.id.iv_back);
		answer(order, invoice);
		click(order, R.id.tv_pay);
		PayDialogVerson2 pay = payDialog();
		JSONObject made = lastOrder();
		// Campaign orders carry orderType 2.
		assertEquals(2, made.getIntValue("orderType"));
		assertEquals("￥19.90", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
		pay.findViewById(R.id.tv_pay_close).performClick();
		next(order, ActGoodsOrder.class);
		assertUnpaid(made);
	}

	@Test
	public void panicBuyCheckOutWithAPickedAndATypedPromotionCode() {
		ActPanicBuy panicBuy = open(ActPanicBuy.class);
		((ActPanicBuy.JsCallBack) shadowOf((WebView) panicBuy.findViewById(R.id.web_des)).getJavascriptInterface("ncp"))
				.selectGoodsSpecifications("");
		settle();
		// An empty spec from the page only toasts.
		assertEquals("点我了哦", lastToast());

		// ActPanicBuyOrder takes the cart's ticked lines as ActOrder does
		Intent cart = shadowOf(checkOutCart()).getNextStartedActivity();
		// The cart's started intent is consumed here, and its extras are handed to
		// ActPanicBuyOrder.
		ActPanicBuyOrder order = open(ActPanicBuyOrder.class, new Intent().putExtras(cart));
		// This screen starts without an address and asks for one.
		waitUntil("the address hint", () -> "请选择地址哟~".equals(lastToast()));
		click(order, R.id.ll_address);
		ActAddressListChose addresses = forResult(order, ActAddressListChose.class);
		row(addresses, R.id.id_pull_listview, "人民南路四段1号").performClick();
		answer(order, addresses);
		// 287.80 + 10 postage = 297.80, with no shop coupon taken off here.
		waitText(order, R.id.tv_relallprice, "￥297.80");

		click(order, R.id.ll_promotion);
		ActUsePromotionCode codes = forResult(order, ActUsePromotionCode.class);
		waitUntil("the coupons", () -> texts(codes.findViewById(R.id.id_pull_listview)).contains("15元"));
		row(codes, R.id.id_pull_listview, "10元").performClick();
		// The 10-yuan coupon is refused with a toast and leaves the choice as it was.
		assertEquals("该优惠券需要满 99 元才能使用", lastToast());
		row(codes, R.id.id_pull_listview, "15元").performClick();
		use(codes);
		answer(order, codes);
		assertEquals("-￥15.0", text(order, R.id.tv_promotion));
		// 297.80 - 15 = 282.80.
		assertEquals("￥282.80", text(order, R.id.tv_relallprice));
		View points = order.findViewById(R.id.cb_score); // ticked and unticked: the coupon stays off the total
		points.performClick();
		points.performClick();
		assertEquals("￥282.80", text(order, R.id.tv_relallprice));

		click(order, R.id.ll_promotion);
		ActUsePromotionCode typed = forResult(order, ActUsePromotionCode.class);
		waitUntil("the coupons", () -> texts(typed.findViewById(R.id.id_pull_listview)).contains("15元"));
		// A typed code works like a picked one: record 2 ends up used by this order.
		type(typed, R.id.et_msg, "YP00000002");
		use(typed);
		answer(order, typed);
		click(order, R.id.tv_pay);
		PayDialogVerson2 pay = payDialog();
		JSONObject made = lastOrder();
		assertEquals(made.get("accountId"), server.state.find("userCoupons", "couponsRecordId", 2).get("usedOrderId"));
		assertEquals("￥282.80", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
		pay.findViewById(R.id.tv_pay_close).performClick();
		// Closing the pay dialog finishes this screen instead of opening the order list.
		assertTrue(order.isFinishing());
		assertUnpaid(made);
	}

	/** "使用" at the foot of the screen (its code row holds a hidden one too). */
	private static void use(ActUsePromotionCode codes) {
		((View) codes.findViewById(R.id.tv_cancel).getParent()).findViewById(R.id.bt_use).performClick();
	}

	/** The home tab's cart, every line ticked, "结算" tapped. */
	private ActHome checkOutCart() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_shopcard);
		// No null check, because the fragment's list exists once the tab is clicked.
		waitUntil("the cart", () -> CartJobsTest.list(home).getExpandableListAdapter().getGroupCount() == 6);
		settle(); // the tab's second load (on resume) must land before the lines are ticked
		click(home, R.id.ll_check);
		waitText(home, R.id.tv_accounts, "结算（4）");
		click(home, R.id.tv_accounts);
		// The order screen is left pending, for next() or getNextStartedActivity to take.
		return home;
	}

	private ActOrder buyNow() {
		ActGoodsDetail goods = open(ActGoodsDetail.class, new Intent().putExtra("name", "1002"));
		waitUntil("the goods", () -> "智利车厘子 1kg".equals(text(goods, R.id.tv_name)));
		click(goods, R.id.tv_buy);
		// The order screen starts only after the server answers; peek does not consume it, so next
		// still gets it.
		waitUntil("the order screen", () -> shadowOf(goods).peekNextStartedActivity() != null);
		return next(goods, ActOrder.class);
	}

	private PayDialogVerson2 payDialog() {
		// The instanceof check skips any other dialog, such as a confirmation.
		waitUntil("the pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialogVerson2
				&& ShadowDialog.getLatestDialog().isShowing());
		return (PayDialogVerson2) ShadowDialog.getLatestDialog();
	}

	private JSONObject lastOrder() {
		List<Object> orders = server.state.list("orders");
		// Orders are appended, so the last entry is the one just made.
		return (JSONObject) orders.get(orders.size() - 1);
	}

	private static void assertUnpaid(JSONObject made) {
		for (Object o : made.getJSONArray("shopOrders")) {
			assertEquals(10, ((JSONObject) o).getIntValue("orderStatus"));
		}
		assertNull(made.get("payment"));
	}

	/** The screen the activity started for a result, opened. */
	private <T extends Activity> T forResult(Activity from, Class<T> screen) {
		// Consumes the pending start-for-result, checks it targets the expected screen, and builds
		// that screen from the same intent through setup.
		request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, request.intent).setup().get();
	}

	/** Hands the result of the finished screen back to the one that started it. */
	private void answer(Activity from, Activity screen) {
		// settle lets the screen finish first; receiveResult then delivers its result code and
		// data to the starting screen under the stored request, and idling the main looper runs
		// what that posts.
		settle();
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The row of the list, once its answer has landed. */
	private static View row(Activity screen, int listId, String text) {
		ViewGroup list = (ViewGroup) screen.findViewById(listId);
		// Layout happens inside the wait, because the list's children only appear after a layout.
		waitUntil(text, () -> {
			CartJobsTest.layout(screen);
			return texts(list).contains(text);
		});
		return CartJobsTest.row(screen, list, text);
	}
}
