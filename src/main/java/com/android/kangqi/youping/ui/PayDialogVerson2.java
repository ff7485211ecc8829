package com.android.kangqi.youping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;

import java.util.Date;

import pay.stub.PayService;
import pay.stub.UnionPayActivity;

/**
 * 支付对话框：显示金额、商品和订单号，可选支付宝、银联、微信支付。
 * 银联支付打开银联支付页，结果（"pay_result"）回到宿主 Activity 的 onActivityResult；
 * 支付宝、微信的结果显示在对话框里。关闭对话框或支付完成时通知 PayListener.payFinish()。
 */
public class PayDialogVerson2 extends Dialog implements View.OnClickListener {
	/** Request code of the UnionPay screen; the host reads "pay_result" in onActivityResult. */
	private static final int REQUEST_UNIONPAY = 10;

	private final Activity mActivity;
	private PayListener listener;
	private String price;
	private String subject;
	/** The number the payment channels get: orderId + "h" + shop code + "h" + HHmmss of the order time. */
	private String outTradeNo;
	private TextView tv_pay_price, tv_pay_subject, tv_pay_orderno, tv_pay_status;

	public interface PayListener {
		void payFinish();
	}

	public PayDialogVerson2(Activity activity) {
		super(activity, R.style.dialogstyle);
		this.mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_version2, null);
		tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
		tv_pay_subject = (TextView) view.findViewById(R.id.tv_pay_subject);
		tv_pay_orderno = (TextView) view.findViewById(R.id.tv_pay_orderno);
		tv_pay_status = (TextView) view.findViewById(R.id.tv_pay_status);
		view.findViewById(R.id.tv_pay_alipay).setOnClickListener(this);
		view.findViewById(R.id.tv_pay_unionpay).setOnClickListener(this);
		view.findViewById(R.id.tv_pay_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_pay_close).setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		// The back key closes it like "暂不支付".
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyFinish();
			}
		});
	}

	public void setPayListener(PayListener listener) {
		this.listener = listener;
	}

	/**
	 * 填入订单并显示对话框。
	 * @param price 金额
	 * @param subject 商品描述
	 * @param orderId 主订单号
	 * @param addTime 下单时间
	 */
	public void setData(String price, String subject, String orderId, Date addTime) {
		this.price = price;
		this.subject = subject;
		this.outTradeNo = Contant.getBuindOrderMainId(orderId, addTime);
		tv_pay_price.setText("￥" + price);
		tv_pay_subject.setText(subject);
		tv_pay_orderno.setText("订单号：" + orderId);
		tv_pay_status.setVisibility(View.GONE);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_alipay:
			showAnswer("支付宝", PayService.pay(PayService.ALIPAY, outTradeNo, price, subject));
			break;
		case R.id.tv_pay_wechat:
			showAnswer("微信", PayService.pay(PayService.WECHAT, outTradeNo, price, subject));
			break;
		case R.id.tv_pay_unionpay:
			// The host screen reads the answer in onActivityResult, so no payFinish here.
			dismiss();
			Intent intent = new Intent(mActivity, UnionPayActivity.class);
			intent.putExtra(UnionPayActivity.EXTRA_TRADE_NO, outTradeNo);
			intent.putExtra(UnionPayActivity.EXTRA_PRICE, price);
			intent.putExtra(UnionPayActivity.EXTRA_SUBJECT, subject);
			mActivity.startActivityForResult(intent, REQUEST_UNIONPAY);
			break;
		case R.id.tv_pay_close:
			dismiss();
			notifyFinish();
			break;
		}
	}

	/** A paid order closes the dialog; otherwise it stays open, says so, and another way can be tried. */
	private void showAnswer(String channel, String result) {
		if ("success".equals(result)) {
			dismiss();
			notifyFinish();
			return;
		}
		tv_pay_status.setText(channel + ("cancel".equals(result) ? "支付已取消" : "支付失败") + "，订单未付款");
		tv_pay_status.setVisibility(View.VISIBLE);
	}

	private void notifyFinish() {
		if (listener != null) {
			listener.payFinish();
		}
	}
}
