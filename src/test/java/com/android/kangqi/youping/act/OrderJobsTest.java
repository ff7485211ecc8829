/*
 * Robolectric tests that log in, reach the order, top-up and after-sale screens, and drive them by
 * tapping views found by their shown text. They check both the toasts and the records the server
 * keeps in server.state.data, which several tests also edit beforehand to set up a case. The
 * helpers lay out a screen, find a shown text view, climb to its list row or to the nearest
 * clickable ancestor, and tap it, then idle the main looper so the work the tap queued runs before
 * the next check. Activities started for a result (pay, scanner, image picker, review, return) are
 * built from the started intent, and their result is handed back with receiveResult. Gallery
 * stands in for the media store with five picture files.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.text;
import static com.android.kangqi.youping.AppDriver.settle;
import static com.android.kangqi.youping.AppDriver.texts;
import static com.android.kangqi.youping.AppDriver.type;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.PullListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import m.framework.imageseletor.ImageSelectorActivity;
import pay.stub.UnionPayActivity;
import shopserver.ShopServer;

/** Goods orders, their detail and reviews, top-ups and returns, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Fresh for each test; the tests read and change orders, top-ups and returns straight in
	 * server.state.data.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.freshServer();
		AppDriver.logIn();
	}

	@Test
	public void goodsOrdersCancelPayConfirmAndOpenDetail() {
		ActGoodsOrder orders = goodsOrders();
		// unpaid: pay checks the stock, then the pay dialog answers unpaid
		tap(in(row(orders, "YP20240612100000301"), "去付款"));
		inDialog("￥112.60");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_close).performClick();
		// The order status codes these tests rely on: 10 while unpaid, 0 after cancelling, 40
		// after confirming receipt, 50 after the review, 45 while under return.
		assertEquals(10, shopOrder(3011).getIntValue("orderStatus"));
		// cancel: it leaves the list for the cancelled tab
		tap(in(row(orders, "YP20240612100000301"), "取消订单"));
		waitUntil("the list without 301", () -> find(orders, "YP20240612100000301") == null);
		assertEquals("取消订单成功", lastToast());
		assertEquals(0, shopOrder(3011).getIntValue("orderStatus"));
		// Switching tabs reloads the list, so waitList waits for the cancelled order to arrive.
		tap(find(orders, "已取消"));
		waitList(orders, "YP20240612100000301");
		// Back on the in-progress tab, so order 303 is in the list again.
		tap(find(orders, "进行中"));
		// confirm receipt of the shipped one: it waits for the review
		tap(in(row(orders, "YP20240605201500303"), "确认收货"));
		waitUntil("the row to review", () -> search(row(orders, "YP20240605201500303"), "去评价") != null);
		assertEquals("确认收货成功", lastToast());
		assertEquals(40, shopOrder(3031).getIntValue("orderStatus"));
		// a row opens its detail
		tap(in(row(orders, "YP20240605201500303"), "茗茶零食铺"));
		// The detail screen gets the shop order id ("3031") as the "name" extra, not the order
		// number shown in the row.
		assertEquals("3031", next(orders, ActOrderDetail.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void orderDetailShowsTheOrderAndActsByState() {
		ActGoodsOrder orders = goodsOrders();
		tap(in(row(orders, "YP20240605201500303"), "茗茶零食铺"));
		ActOrderDetail detail = next(orders, ActOrderDetail.class);
		waitList(detail, "已发货");
		// the detail is loaded on create and again on resume: the later answer redraws the button
		settle();
		click(detail, R.id.ll_clickaddress);
		click(detail, R.id.ll_clickorder);
		// containsAll ignores order and extra texts, so the check passes as long as each listed
		// text is shown somewhere on the screen.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("YP20240605201500303-1", "收货人：小明",
				"收货地址:北京市北京市海淀区中关村大街27号", "顺丰速运   快递单号：SF1234567890", "百草味每日坚果 30包", "X 1", "包邮   ", "￥99.00")));
		// shipped: confirm receipt, then review
		click(detail, R.id.bt_ok);
		waitUntil("the receipt", () -> "去评价".equals(text(detail, R.id.bt_ok)));
		assertEquals(40, shopOrder(3031).getIntValue("orderStatus"));
		// The same button now reads 去评价, and it opens the review with the order model as the
		// "data" extra.
		click(detail, R.id.bt_ok);
		assertEquals("3031", ((SimpleProductOrderModel) next(detail, ActCommentContent.class).getIntent().getSerializableExtra("data")).getOrderId());
		// unpaid: the title's 付款 checks the stock and opens the pay dialog
		tap(in(row(orders, "YP20240612100000301"), "鲜果旗舰店"));
		ActOrderDetail unpaid = next(orders, ActOrderDetail.class);
		waitList(unpaid, "付款");
		// The unpaid detail hides the bottom bar, so paying goes through the 付款 text instead.
		assertEquals(View.GONE, unpaid.findViewById(R.id.rl_buttom).getVisibility());
		tap(find(unpaid, "付款"));
		inDialog("￥112.60");
	}

	@Test
	public void reviewIsSubmittedAndListedInTheGoodsReviews() {
		ActGoodsOrder orders = goodsOrders();
		tap(in(row(orders, "YP20240528110000304"), "去评价"));
		ActCommentContent review = next(orders, ActCommentContent.class);
		((RatingBar) review.findViewById(R.id.ratingbar)).setRating(4);
		type(review, R.id.et_content, "车厘子很新鲜");
		click(review, R.id.tv_comment);
		waitUntil("the review", review::isFinishing);
		assertEquals("评价成功", lastToast());
		assertEquals(50, shopOrder(3041).getIntValue("orderStatus"));
		// the order is finished, and the goods' reviews list it
		shadowOf(orders).receiveResult(review.getIntent(), shadowOf(review).getResultCode(), null);
		waitUntil("the list without 304", () -> find(orders, "YP20240528110000304") == null);
		tap(find(orders, "已完成"));
		waitList(orders, "YP20240528110000304");
		tap(in(row(orders, "YP20240528110000304"), "鲜果旗舰店"));
		ActOrderDetail detail = next(orders, ActOrderDetail.class);
		waitList(detail, "已完成");
		tap(find(detail, "智利车厘子 1kg"));
		ActGoodsDetail goods = next(detail, ActGoodsDetail.class);
		waitList(goods, "智利车厘子 1kg");
		click(goods, R.id.ll_comment);
		ActCommentList list = next(goods, ActCommentList.class);
		waitList(list, "车厘子很新鲜");
	}

	@Test
	public void topUpOrdersListedCancelledAndPaid() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.ll_chongz);
		ActWebWidthUrl web = next(home, ActWebWidthUrl.class);
		((ActWebWidthUrl.DemoJavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.pw_view)).getJavascriptInterface("ncp")).openActivity(0);
		ActRechargeOrder topUps = next(web, ActRechargeOrder.class);
		waitList(topUps, "CZ20240611190000501");
		// pay: the pay dialog's UnionPay answers unpaid, and the shown list reloads
		tap(in(row(topUps, "CZ20240611190000501"), "去付款"));
		inDialog("￥49.80");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_unionpay).performClick();
		Intent union = shadowOf(topUps).getNextStartedActivityForResult().intent;
		Activity unionPay = Robolectric.buildActivity(UnionPayActivity.class, union).setup().get();
		// Adds a copy of the first top-up as CZ509 before the result is delivered, so seeing CZ509
		// afterwards proves the list was fetched again after the payment result.
		JSONObject added = (JSONObject) server.state.data.getJSONArray("topups").getJSONObject(0).clone();
		server.state.data.getJSONArray("topups").add(added.fluentPut("accountId", 509).fluentPut("orderNum", "CZ509"));
		shadowOf(topUps).receiveResult(union, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		assertEquals("银联支付失败！", lastToast());
		waitList(topUps, "CZ509");
		// cancel: it moves to the cancelled tab
		tap(in(row(topUps, "CZ20240611190000501"), "取消订单"));
		waitUntil("the list without 501", () -> find(topUps, "CZ20240611190000501") == null);
		assertEquals("取消订单成功", lastToast());
		tap(find(topUps, "已完成"));
		waitList(topUps, "CZ20240601080000502");
		tap(find(topUps, "已取消"));
		waitList(topUps, "CZ20240611190000501");
		// The cancelled tab shows the newly cancelled 501 alongside 503, which was already
		// cancelled.
		assertTrue(find(topUps, "CZ20240515120000503") != null);
	}

	@Test
	public void returnIsAppliedForAndShownInTheAfterSaleCentre() {
		ActGoodsOrder orders = goodsOrders();
		tap(in(row(orders, "YP20240528110000304"), "申请退货"));
		ActApplyReturned apply = next(orders, ActApplyReturned.class);
		waitList(apply, "智利车厘子 1kg");
		// Order 304 has a single goods, so the first cb_chose found is its checkbox.
		tap(apply.findViewById(R.id.cb_chose));
		waitUntil("the amount", () -> "￥99.00".equals(text(apply, R.id.tv_refund)));
		click(apply, R.id.tv_reason);
		tap(inDialog("商品破损或包装漏液"));
		type(apply, R.id.et_desc, "有两个坏了");
		click(apply, R.id.bt_submit);
		waitUntil("the return", apply::isFinishing);
		// Passing the return's result back makes the order list refresh that row.
		shadowOf(orders).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		// An empty action list is how the row shows an order under return.
		waitUntil("the order under return", () -> "[]".equals(actions(row(orders, "YP20240528110000304"))));
		// Index 1 is taken as the return just added, after the one already held at index 0.
		JSONObject r = server.state.data.getJSONArray("returns").getJSONObject(1);
		assertEquals(45, shopOrder(3041).getIntValue("orderStatus"));
		assertEquals("[{\"orderProductId\":30411,\"number\":1}]", r.getJSONArray("goods").toJSONString());
		ActLogisticsSubmitSuccess done = next(apply, ActLogisticsSubmitSuccess.class);
		assertEquals("售后单号：" + r.getString("afterSalesId"), text(done, R.id.id_order_no));
		click(done, R.id.id_button_center);
		ActAfterDetailCenter centre = next(done, ActAfterDetailCenter.class);
		waitList(centre, r.getString("afterSalesId"));
		assertEquals(Arrays.asList("售后编号：", r.getString("afterSalesId"), "待审核", "智利车厘子 1kg"), texts(row(centre, r.getString("afterSalesId"))));
		tap(row(centre, r.getString("afterSalesId")));
		ActAfterDetail detail = next(centre, ActAfterDetail.class);
		waitList(detail, "有两个坏了");
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("待审核", "退货退款", "智利车厘子 1kg", "￥99.00（含运费￥0.00）")));
	}

	@Test
	public void agreedReturnDetailShowsTheTimeLeftToSendTheGoodsBack() {
		// Sets the deadline to now plus (5 × 24 × 60 + 30) minutes, i.e. 7230 × 60000 =
		// 433,800,000 ms; the screen must show 5天0小时, so the extra half hour is not shown as an
		// hour and keeps the time left above five days while the test runs.
		server.state.find("returns", "returnId", 401).put("shipBefore", System.currentTimeMillis() + (5 * 24 * 60 + 30) * 60000L);
		ActAfterDetailCenter centre = afterSaleCentre();
		tap(row(centre, "SH202405300001"));
		ActAfterDetail detail = next(centre, ActAfterDetail.class);
		waitUntil("the time left", () -> "请在5天0小时内寄回商品并填写退货物流信息".equals(text(detail, R.id.tv_period)));
	}

	@Test
	public void returnParcelWithATypedCompanyIsRefusedWhenTheCompaniesDidNotLoad() {
		// With no companies loaded, a company name typed by hand is refused and the form stays
		// open.
		server.state.list("expressCompanies").clear();
		ActAfterDetailCenter centre = afterSaleCentre();
		tap(in(row(centre, "SH202405300001"), "填写物流信息"));
		ActLogisticsInfomation form = next(centre, ActLogisticsInfomation.class);
		// Lets the empty company answer arrive before typing, so it cannot overwrite the typed
		// name.
		settle();
		type(form, R.id.id_company, "韵达快递");
		type(form, R.id.id_number, "YD123456");
		tap(find(form, "保存"));
		assertEquals("请选择快递公司", lastToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void returnParcelIsSentWithScannedNumberAndPhotos() throws Exception {
		ActAfterDetailCenter centre = afterSaleCentre();
		tap(in(row(centre, "SH202405300001"), "填写物流信息"));
		ActLogisticsInfomation form = next(centre, ActLogisticsInfomation.class);
		waitUntil("the companies", () -> "顺丰速运".equals(text(form, R.id.id_company)));
		click(form, R.id.button_tag);
		ListView companies = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 is the second company in the popup list, 中通快递.
		companies.performItemClick(null, 1, 1);
		assertEquals("中通快递", text(form, R.id.id_company));
		// the tracking number, scanned
		click(form, R.id.button_scanner);
		Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
		ActZXing zxing = Robolectric.buildActivity(ActZXing.class, scan).setup().get();
		// Robolectric's camera supplies the preview size, so the bars are drawn at exactly the
		// frame size the scanner reads.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = new Code128Writer().encode("ZT778899", BarcodeFormat.CODE_128, size.width, size.height);
		// Sized as a YUV 4:2:0 frame: width × height luma bytes followed by half as many chroma
		// bytes, which stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			// Pixel i lies at column i % width and row i / width; a bar becomes luma 0 and a space
			// 255, so with width 640, i = 643 is column 3 of row 1.
			frame[i] = (byte) (bars.get(i % size.width, i / size.width) ? 0 : 255);
		}
		// The frame goes straight to the scanner's preview callback, which decodes it and sets the
		// activity's result that is passed back below.
		zxing.onPreviewFrame(frame, camera);
		shadowOf(form).receiveResult(scan, shadowOf(zxing).getResultCode(), shadowOf(zxing).getResultIntent());
		assertEquals("ZT778899", text(form, R.id.id_number));
		// four photos of the device's pictures
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		((GridView) form.findViewById(R.id.id_photos)).performItemClick(null, 0, 0);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
		// Taps five pictures; the fifth is refused, which the next line checks.
		for (int i = 0; i < 5; i++) {
			((GridView) selector.findViewById(R.id.imageselector_grid)).performItemClick(null, i, i);
		}
		assertEquals("最多只能选择4张图片", lastToast());
		click(selector, R.id.imageselector_done);
		shadowOf(form).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		type(form, R.id.id_marks, "已寄出");
		tap(find(form, "保存"));
		waitUntil("the submit", form::isFinishing);
		assertEquals("提交成功", lastToast());
		JSONObject r = server.state.data.getJSONArray("returns").getJSONObject(0);
		// After the parcel is submitted, the first return's status becomes 3.
		assertEquals(3, r.getIntValue("status"));
		// Company, number, remark and photo count are joined into one string, so a single
		// assertion checks all four.
		assertEquals("中通快递 ZT778899 已寄出 4", r.getString("expressCompanyName") + " " + r.getString("shipCode") + " "
				+ r.getString("expressInfo") + " " + r.getJSONArray("expressPictures").size());
		next(form, ActAfterDetailCenter.class);
	}

	/** The device's pictures: five files. */
	public static class Gallery extends AppDriver.MediaStoreStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < 5; i++) {
				File f = new File(getContext().getCacheDir(), "p" + i + ".jpg");
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(new byte[] {1, 2, 3});
				} catch (IOException e) {
					// Turns a failed write into an AssertionError so the test fails there.
					throw new AssertionError(e);
				}
				c.addRow(new Object[] {f.getPath()});
			}
			return c;
		}
	}

	@Test
	public void eachOrderStateOffersItsActions() {
		ActGoodsOrder orders = goodsOrders();
		// The actions keep the order in which the row shows them.
		assertEquals("[取消订单, 去付款]", actions(row(orders, "YP20240612100000301")));
		assertEquals("[]", actions(row(orders, "YP20240608093000302")));
		assertEquals("[确认收货]", actions(row(orders, "YP20240605201500303")));
		assertEquals("[去评价, 申请退货]", actions(row(orders, "YP20240528110000304")));
		assertEquals("[]", actions(row(orders, "YP20240525100000307")));
		tap(find(orders, "已完成"));
		waitList(orders, "YP20240428120000306");
		assertEquals("[申请退货]", actions(row(orders, "YP20240428120000306")));
		tap(find(orders, "已取消"));
		waitList(orders, "YP20240520164000305");
		assertEquals("[]", actions(row(orders, "YP20240520164000305")));
		// the detail: paid and cancelled ones offer nothing, a received one its review
		for (String id : new String[] {"3021", "3051", "3041"}) {
			ActOrderDetail detail = open(ActOrderDetail.class, new Intent().putExtra("name", id));
			waitUntil("the detail", () -> !text(detail, R.id.ordertype).isEmpty());
			assertEquals(text(detail, R.id.ordertype), id.equals("3041") ? View.VISIBLE : View.GONE, detail.findViewById(R.id.rl_buttom).getVisibility());
			assertNull(find(detail, "付款"));
		}
	}

	@Test
	public void refusedPayCancelAndConfirmLeaveTheOrders() {
		ActGoodsOrder orders = goodsOrders();
		// the stock no longer covers the two kiwi boxes: no pay dialog
		server.state.data.getJSONArray("goods").getJSONObject(0).getJSONArray("productSkuRelations").getJSONObject(0).put("count", 1);
		tap(in(row(orders, "YP20240612100000301"), "去付款"));
		waitUntil("the stock answer", () -> "库存不足".equals(lastToast()));
		// The ternary avoids calling a method on a missing dialog; the check passes when no dialog
		// was shown or the latest one has no price view.
		assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_price));
		// paid or received elsewhere meanwhile: the stand-in refuses, nothing changes
		shopOrder(3011).put("orderStatus", 20);
		tap(in(row(orders, "YP20240612100000301"), "取消订单"));
		waitUntil("the refusal", () -> "订单当前状态不能取消".equals(lastToast()));
		shopOrder(3031).put("orderStatus", 40);
		tap(in(row(orders, "YP20240605201500303"), "确认收货"));
		waitUntil("the refusal", () -> "订单当前状态不能确认收货".equals(lastToast()));
		// The refused cancel left the status set above unchanged.
		assertEquals(20, shopOrder(3011).getIntValue("orderStatus"));
		// a review needs a text for every goods
		tap(in(row(orders, "YP20240528110000304"), "去评价"));
		// Submits without any text, which is refused before anything is sent.
		click(next(orders, ActCommentContent.class), R.id.tv_comment);
		assertEquals("请填写完评论内容哟~", lastToast());
	}

	@Test
	public void returnAmountFollowsTheChosenGoodsAndNumbers() {
		// received: two kiwi boxes at 39.90 and eggs at 32.80, no postage
		shopOrder(3011).put("orderStatus", 40);
		ActGoodsOrder orders = goodsOrders();
		tap(in(row(orders, "YP20240612100000301"), "申请退货"));
		ActApplyReturned apply = next(orders, ActApplyReturned.class);
		waitList(apply, "农家土鸡蛋 30枚");
		click(apply, R.id.bt_submit);
		assertEquals("请选择退换货商品", lastToast());
		ListView goods = apply.findViewById(R.id.ml_goods);
		// Row 0 holds the kiwi boxes: one gives ￥39.90, and a second gives 2 × 39.90 = ￥79.80.
		tap(goods.getChildAt(0).findViewById(R.id.cb_chose));
		waitUntil("one box", () -> "￥39.90".equals(text(apply, R.id.tv_refund)));
		tap(goods.getChildAt(0).findViewById(R.id.iv_add));
		waitUntil("two boxes", () -> "￥79.80".equals(text(apply, R.id.tv_refund)));
		tap(goods.getChildAt(0).findViewById(R.id.iv_add));
		assertEquals("最多只能添加2件商品", lastToast());
		settle(); // the picker asks for the amount at the limit too: that answer must land before the next choice's
		tap(goods.getChildAt(1).findViewById(R.id.cb_chose));
		// Adding the eggs gives 79.80 + 32.80 = ￥112.60.
		waitUntil("all goods", () -> "￥112.60".equals(text(apply, R.id.tv_refund)));
		click(apply, R.id.bt_submit);
		assertEquals("请选择退换货原因", lastToast());
		click(apply, R.id.tv_reason);
		tap(inDialog("七天无理由退换"));
		click(apply, R.id.bt_submit);
		waitUntil("the refusal", () -> "请填写问题描述".equals(lastToast()));
		// all goods of an order with postage: the postage comes back too
		ActApplyReturned withPostage = open(ActApplyReturned.class, new Intent().putExtra("name", "3061"));
		waitList(withPostage, "四川红心猕猴桃 12个装");
		tap(withPostage.findViewById(R.id.cb_chose));
		waitUntil("goods and postage", () -> "￥79.90".equals(text(withPostage, R.id.tv_refund)));
	}

	@Test
	public void anEmptyNextPageKeepsTheOrderList() {
		JSONArray all = server.state.data.getJSONArray("orders");
		for (int i = 0; i < 5; i++) {
			// Parsed from the JSON text, so each copy gets its own nested objects; the copies get
			// ids 900 to 904, numbers YP900 to YP904 and shop orders 9000 to 9004.
			JSONObject a = JSON.parseObject(all.getJSONObject(1).toJSONString());
			a.fluentPut("accountId", 900 + i).fluentPut("accountNum", "YP90" + i).getJSONArray("shopOrders").getJSONObject(0).put("orderId", 9000 + i);
			all.add(a);
		}
		ActGoodsOrder orders = goodsOrders();
		tap(find(orders, "查看更多"));
		// Waits until neither the loading text nor the more link is shown, i.e. the empty last
		// page has answered.
		waitUntil("the last page", () -> find(orders, "正在加载...") == null && find(orders, "查看更多") == null);
		assertTrue(find(orders, "YP20240612100000301") != null && find(orders, "YP904") != null);
	}

	// ---- helpers

	private ActAfterDetailCenter afterSaleCentre() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.ll_shouhou);
		ActAfterDetailCenter centre = next(home, ActAfterDetailCenter.class);
		waitList(centre, "SH202405300001");
		return centre;
	}

	/**
	 * Goes home, opens the me tab and the orders entry, and waits until order 301 is listed on the
	 * default tab.
	 */
	private ActGoodsOrder goodsOrders() {
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		click(home, R.id.ll_order);
		ActGoodsOrder orders = next(home, ActGoodsOrder.class);
		waitList(orders, "YP20240612100000301");
		return orders;
	}

	/** The order actions the row offers. */
	private static String actions(View row) {
		// retainAll keeps the shown order, so the result reads like "[取消订单, 去付款]", and "[]" when
		// the row offers none.
		List<String> shown = texts(row);
		shown.retainAll(Arrays.asList("取消订单", "去付款", "确认收货", "去评价", "申请退货"));
		return shown.toString();
	}

	/**
	 * Searches each account in "orders" and its shopOrders, and returns the live object, so put
	 * changes what the server answers; it returns null when the id is absent.
	 */
	private JSONObject shopOrder(long orderId) {
		for (Object a : server.state.data.getJSONArray("orders")) {
			for (Object so : ((JSONObject) a).getJSONArray("shopOrders")) {
				if (((JSONObject) so).getLongValue("orderId") == orderId) {
					return (JSONObject) so;
				}
			}
		}
		return null;
	}

	/** The view of the text in the latest dialog, once it shows it. */
	private static View inDialog(String text) {
		// The latest dialog must exist and show the text; the search is then repeated to return
		// the view.
		waitUntil(text, () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static void waitList(Activity a, String text) {
		// Waits until a shown text view on the screen has exactly this text.
		waitUntil(text, () -> find(a, text) != null);
	}

	/** The first shown text view under the screen or view whose text is the text. */
	private static View find(Object in, String text) {
		// Measures and lays out the root at a fixed 1080 × 8000 before searching, so lists create
		// their rows and a long list fits many of them.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 8000);
		return search(root, text);
	}

	private static View search(View v, String text) {
		// A hidden view skips its whole subtree; the search is depth-first and stops at the first
		// exact match of the full text.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = search(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View in(View row, String text) {
		View v = search(row, text);
		// Fails with the text as the message when the row lacks it.
		assertTrue(text, v != null);
		return v;
	}

	/** The row of the shown list holding the text. */
	private static View row(Activity a, String text) {
		View v = find(a, text);
		assertTrue(text, v != null);
		// Climbs until the parent is the PullListView, so the text must sit inside a row of one.
		while (!(v.getParent() instanceof PullListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the view, or the nearest one above it that takes taps. */
	private static void tap(View v) {
		// Climbs until it reaches a view with a click listener, so some ancestor must have one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Runs the main-looper work the click queued before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
