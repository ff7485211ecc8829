/*
 * Lets the user request a return or exchange for the order in "name": getGoodsAction loads the
 * order's lines into the adapter, and every change of checked lines, quantities or type reruns
 * getPriceAction for the refund amount. choseGoods is the single place that turns the list into
 * the comma-separated ids and quantities sent by both the price query and the submit. Reasons are
 * fetched on the first tap and kept in the dialog; submit needs at least one checked line and a
 * chosen reason.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.AfterDetailsApplyAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.NumberChangeListener;
import com.android.kangqi.youping.model.ApplyReturnEntity;
import com.android.kangqi.youping.model.ApplyReturnModel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ProductOrderEntity;
import com.android.kangqi.youping.model.RefundPriceEntity;
import com.android.kangqi.youping.model.RefundPriceModel;
import com.android.kangqi.youping.model.ReturnReasonEntity;
import com.android.kangqi.youping.ui.AfterDetailReasonDialog;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.ui.ShowGoodsNumView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 申请退换货：勾选商品和数量，选择类型和原因，提交后到申请成功页。勾选或数量变化时重算退款金额。
 * 结束时不带intent返回，订单列表据此刷新。
 */
public class ActApplyReturned extends BaseActivity implements
		View.OnClickListener, AfterDetailReasonDialog.DialogOnClickListener, NumberChangeListener {
	private String orderId;
	private MeasureListView ml_goods;
	private AfterDetailsApplyAdapter adapter;
	private RadioGroup rg_type;
	private TextView tv_reason;
	private EditText et_desc;
	private TextView tv_refund;
	private Button bt_submit;
	private AfterDetailReasonDialog reasonDialog;
	/**
	 * Set once the reasons have loaded, so later taps reopen the dialog without a request.
	 */
	private boolean hasReason = false;
	/**
	 * -1 means none chosen; submit refuses while it is below 0.
	 */
	private int reasonId = -1;
	/** 勾选的订单商品id和数量，以逗号分隔 */
	private String orderProductIds, numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_applyreturned);
		Intent intent = getIntent();
		// Without an order id the screen closes before building any views.
		if (intent.hasExtra("name")) {
			orderId = intent.getStringExtra("name");
			initView();
			getGoodsAction();
		} else {
			finish();
		}
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("申请退换货");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		et_desc = (EditText) findViewById(R.id.et_desc);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		adapter = new AfterDetailsApplyAdapter(this);
		ml_goods.setAdapter(adapter);
		// 勾选变化时重算退款金额
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				getPriceAction();
			}
		});
		// The type is part of the price query, so switching it asks again.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getPriceAction();
			}
		});
		reasonDialog = new AfterDetailReasonDialog(this, this);
		tv_reason.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reason:
			if (hasReason) {
				reasonDialog.show();
			} else {
				getReasonAction();
			}
			break;
		case R.id.bt_submit:
			// choseGoods runs first and refreshes orderProductIds and numbers, so applyAction
			// sends the current selection.
			if (!choseGoods()) {
				ToastUtil.showMessage("请选择退换货商品");
			} else if (reasonId < 0) {
				ToastUtil.showMessage("请选择退换货原因");
			} else {
				applyAction();
			}
			break;
		}
	}

	@Override
	public void onChoseReason(int id, String name) {
		reasonId = id;
		tv_reason.setText(name);
	}

	@Override
	public void onNumChangeed(int num, String position) {
		getPriceAction();
	}

	/**
	 * 退货1，换货2
	 */
	private String getType() {
		// No checked button also gives "1".
		return rg_type.getCheckedRadioButtonId() == R.id.rb_change ? "2" : "1";
	}

	/**
	 * 取勾选的商品和各自的数量，没有勾选返回false
	 */
	private boolean choseGoods() {
		StringBuilder ids = new StringBuilder();
		StringBuilder nums = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			OrderProductModel bean = adapter.getItem(i);
			if (bean != null && bean.isChecked()) {
				// Rows scrolled out of view have no child view, so their quantity is sent as 1.
				int num = 1;
				// Children are indexed from the first visible position: for position 5 with first
				// visible 3, the row is child 2.
				View child = ml_goods.getChildAt(i
						- ml_goods.getFirstVisiblePosition());
				if (child != null) {
					ShowGoodsNumView numView = (ShowGoodsNumView) child.findViewById(R.id.tv_addnum);
					// Each visible checked row gets this activity as its count listener, so later
					// count changes call onNumChangeed and reprice.
					numView.setNumberChangeListener(this, null);
					num = numView.getNum();
				}
				// The separator goes before every item but the first: checked ids 11 and 14 with
				// counts 2 and 1 give "11,14" and "2,1".
				if (ids.length() > 0) {
					ids.append(",");
					nums.append(",");
				}
				ids.append(bean.getOrderProductId());
				nums.append(num);
			}
		}
		orderProductIds = ids.toString();
		numbers = nums.toString();
		// Both fields are overwritten even when empty, so they always match the last scan.
		return ids.length() > 0;
	}

	/**
	 * 订单中可退换的商品：订单及其商品行
	 */
	private void getGoodsAction() {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("orderId", orderId);
		client.get(IpAddress.getUrl("/getReturnProduct.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ProductOrderEntity entity = (ProductOrderEntity) obj;
						if (entity != null && entity.getData() != null
								&& entity.getData().getOrderProducts() != null) {
							// Only the order's product lines reach the adapter; the other order
							// fields are not used here.
							adapter.putNewData(entity.getData().getOrderProducts());
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, ProductOrderEntity.class);
	}

	/**
	 * 退换货原因，取到后弹出选择框
	 */
	private void getReasonAction() {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/getReturnReason.htm"),
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ReturnReasonEntity entity = (ReturnReasonEntity) obj;
						if (entity != null && entity.getData() != null) {
							// A failed or empty answer leaves hasReason false, so the next tap
							// asks again.
							hasReason = true;
							reasonDialog.setData(entity.getData());
							reasonDialog.show();
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, ReturnReasonEntity.class);
	}

	/**
	 * 按勾选的商品和数量算退款金额
	 */
	private void getPriceAction() {
		if (!choseGoods()) {
			tv_refund.setText("￥0.00");
			return;
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("orderId", orderId);
		params.put("type", getType());
		params.put("orderProductIds", orderProductIds);
		params.put("numbers", numbers);
		client.get(IpAddress.getUrl("/getChangeOrRefundPrice.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						RefundPriceEntity entity = (RefundPriceEntity) obj;
						RefundPriceModel model = entity == null ? null : entity
								.getData();
						// An answer without data leaves the previous amount on screen.
						if (model != null) {
							tv_refund.setText("￥" + model.getPayPrice());
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						// A failed request only shows the error; the last amount stays.
						ToastUtil.showError(message);
					}
				}, RefundPriceEntity.class);
	}

	/**
	 * 提交申请，成功后到申请成功页
	 */
	private void applyAction() {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("orderId", orderId);
		params.put("type", getType());
		params.put("reasonId", reasonId);
		// The description is optional and sent trimmed, possibly empty.
		params.put("problemDesc", et_desc.getText().toString().trim());
		params.put("orderProductIds", orderProductIds);
		params.put("numbers", numbers);
		client.post(IpAddress.getUrl("/applyChangeOrRefund.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ApplyReturnEntity entity = (ApplyReturnEntity) obj;
						ApplyReturnModel model = entity == null ? null : entity
								.getData();
						// An answer without data closes the dialog but stays on this screen with
						// no message.
						if (model != null) {
							Intent intent = new Intent(ActApplyReturned.this,
									ActLogisticsSubmitSuccess.class);
							// The success page gets the application time as "data" and the case id
							// as "name".
							intent.putExtra("data", model.getAddTime());
							intent.putExtra("name", model.getAfterSalesId());
							startActivity(intent);
							// The result is set before finish so the caller receives it when this
							// screen closes.
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, ApplyReturnEntity.class);
	}
}
