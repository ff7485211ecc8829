/*
 * Drives PayDialogVerson2 through each of its payment buttons. The Alipay and WeChat buttons only
 * write a failure into the status text and leave the dialog open. The UnionPay button closes the
 * dialog and starts UnionPayActivity for a result, and that activity finishes at once with
 * pay_result "fail". Only the close button tells the PayListener; a dialog without a listener must
 * still close.
 */
package com.android.kangqi.youping.ui;

import static com.android.kangqi.youping.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.kangqi.youping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.GregorianCalendar;

import pay.stub.UnionPayActivity;

/** Every payment channel behind the pay dialog answers unpaid; the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogVerson2Test {

	@Test
	public void everyChannelAnswersUnpaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayDialogVerson2 dialog = new PayDialogVerson2(activity);
		// Uses a one-element array so the anonymous listener can count the calls.
		final int[] finished = { 0 };
		dialog.setPayListener(new PayDialogVerson2.PayListener() {
			@Override
			public void payFinish() {
				finished[0]++;
			}
		});
		// Month 0 is January, so the add time is 2 January 2016 at 08:05:09.
		Date addTime = new GregorianCalendar(2016, 0, 2, 8, 5, 9).getTime();
		dialog.setData("12.50", "运动鞋等商品", "9001", addTime);
		assertTrue(dialog.isShowing());
		assertEquals("￥12.50", text(dialog, R.id.tv_pay_price));
		assertEquals("订单号：9001", text(dialog, R.id.tv_pay_orderno));

		dialog.findViewById(R.id.tv_pay_alipay).performClick();
		assertEquals("支付宝支付失败，订单未付款", text(dialog, R.id.tv_pay_status));
		dialog.findViewById(R.id.tv_pay_wechat).performClick();
		assertEquals("微信支付失败，订单未付款", text(dialog, R.id.tv_pay_status));
		assertTrue(dialog.isShowing());
		assertEquals(0, finished[0]);

		// UnionPay: its screen answers the host activity with "pay_result"
		dialog.findViewById(R.id.tv_pay_unionpay).performClick();
		// Clicking UnionPay dismisses the dialog before the payment screen starts.
		assertFalse(dialog.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UnionPayActivity.class.getName(), started.intent.getComponent().getClassName());
		// The trade number starts with the order number 9001 and ends with the add time's hours,
		// minutes and seconds, 080509.
		assertEquals("9001h10000h080509", started.intent.getStringExtra(UnionPayActivity.EXTRA_TRADE_NO));
		// Running only create() is enough here, because onCreate already finishes the activity
		// with its result.
		UnionPayActivity pay = Robolectric.buildActivity(UnionPayActivity.class, started.intent).create().get();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
		assertEquals(0, finished[0]);

		// "暂不支付" closes it and tells the listener
		dialog.setData("12.50", "运动鞋等商品", "9001", addTime);
		dialog.findViewById(R.id.tv_pay_close).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, finished[0]);

		// FrRechargeOrdering sets no listener
		PayDialogVerson2 bare = new PayDialogVerson2(activity);
		// Passes a null add time as well as no listener; the close click must still dismiss the
		// dialog without a payFinish call.
		bare.setData("30.0", "手机充值:13800000000", "77", null);
		bare.findViewById(R.id.tv_pay_close).performClick();
		assertFalse(bare.isShowing());
	}
}
