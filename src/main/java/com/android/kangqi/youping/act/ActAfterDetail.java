/*
 * Shows one after-sales case by the id in the "name" extra: initView wires the views and three
 * list adapters once, onResume fetches the case from /changeOrRefundDetail.htm, and showDetail
 * fills every section from the answer. Because the fetch runs on each resume, returning from the
 * logistics form shows the changed state. The logistics button passes the same id on as "data".
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.AfterDetailgoodsPicAdapter;
import com.android.kangqi.youping.adapter.AfterSaleAdapter;
import com.android.kangqi.youping.adapter.RetuenAddressAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.AftermarketInfoModel;
import com.android.kangqi.youping.model.LogisticsTrackModel;
import com.android.kangqi.youping.model.ReturnEntity;
import com.android.kangqi.youping.model.ReturnModel;
import com.android.kangqi.youping.model.SimpleReturnModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 售后详情：状态、商品、退款信息、寄回地址、退货物流和处理记录。
 * 待退回商品时可去填写物流信息。
 */
public class ActAfterDetail extends BaseActivity {
	/**
	 * Null until onCreate finds the extra; onResume uses it to decide whether to load.
	 */
	private String returnId;
	private TextView tv_num, tv_status, tv_type, tv_refuse, tv_period;
	private Button bt_logistics;
	private TextView tv_price, tv_desc, tv_address, tv_returnaddress,
			tv_express;
	private LinearLayout ll_returnaddress;
	private AfterDetailgoodsPicAdapter goodsAdapter;
	private RetuenAddressAdapter logisticsAdapter;
	private AfterSaleAdapter trackAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_afterdetail);
		Intent intent = getIntent();
		// Without the id there is nothing to load, so the screen closes before any view is looked
		// up.
		if (intent.hasExtra("name")) {
			returnId = intent.getStringExtra("name");
			initView();
		} else {
			finish();
		}
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("售后详情");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_period = (TextView) findViewById(R.id.tv_period);
		bt_logistics = (Button) findViewById(R.id.bt_logistics);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_returnaddress = (LinearLayout) findViewById(R.id.ll_returnaddress);
		tv_returnaddress = (TextView) findViewById(R.id.tv_returnaddress);
		tv_express = (TextView) findViewById(R.id.tv_express);
		goodsAdapter = new AfterDetailgoodsPicAdapter(this);
		((MeasureListView) findViewById(R.id.ml_goods)).setAdapter(goodsAdapter);
		logisticsAdapter = new RetuenAddressAdapter(this);
		((MeasureListView) findViewById(R.id.ml_logistics))
				.setAdapter(logisticsAdapter);
		trackAdapter = new AfterSaleAdapter(this);
		((MeasureListView) findViewById(R.id.ml_track)).setAdapter(trackAdapter);
		bt_logistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActAfterDetail.this,
						ActLogisticsInfomation.class);
				intent.putExtra("data", returnId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 填写物流回来后状态会变，每次显示都重新加载
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A screen closed for lacking the extra must not reach getDetailAction, whose views were
		// never found.
		if (returnId != null) {
			getDetailAction();
		}
	}

	private void getDetailAction() {
		// The dialog closes in both callbacks; an answer without data closes it and leaves the
		// views as they were.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("returnId", returnId);
		client.get(IpAddress.getUrl("/changeOrRefundDetail.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ReturnEntity entity = (ReturnEntity) obj;
						if (entity != null && entity.getData() != null) {
							showDetail(entity.getData());
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, ReturnEntity.class);
	}

	private void showDetail(ReturnModel model) {
		// Each section is checked on its own, so a missing productInfo or aftermarketInfo leaves
		// only that part unfilled.
		SimpleReturnModel info = model.getProductInfo();
		if (info != null) {
			tv_num.setText("售后单号：" + info.getAfterSalesId());
			tv_status.setText(info.getStatusMsg());
			// Any type other than 2 is shown as a return with refund.
			tv_type.setText(info.getType() == 2 ? "换货" : "退货退款");
			if (info.getReturnGoodsDetails() != null) {
				goodsAdapter.putNewData(info.getReturnGoodsDetails());
			}
			// 已拒绝：显示卖家拒绝说明
			if (info.getStatus() == 1
					&& !StringUtils.isEmpty(model.getSeller_refuse_note())) {
				tv_refuse.setVisibility(View.VISIBLE);
				tv_refuse.setText("拒绝原因：" + model.getSeller_refuse_note());
			} else {
				tv_refuse.setVisibility(View.GONE);
			}
			// 待退回商品：寄回地址、期限和填写物流
			if (info.getStatus() == 2) {
				bt_logistics.setVisibility(View.VISIBLE);
				// addTransInfoPeriod：剩余填写物流的时间（毫秒）
				long left = model.getAddTransInfoPeriod();
				// Integer division drops partial hours: 183,600,000 ms is 51 hours, shown as 2
				// days 3 hours; anything under an hour shows 0 days 0 hours, and zero or less
				// hides the line.
				if (left > 0) {
					long hours = left / 3600000;
					tv_period.setVisibility(View.VISIBLE);
					tv_period.setText("请在" + hours / 24 + "天" + hours % 24
							+ "小时内寄回商品并填写退货物流信息");
				} else {
					tv_period.setVisibility(View.GONE);
				}
			} else {
				bt_logistics.setVisibility(View.GONE);
				tv_period.setVisibility(View.GONE);
			}
		}
		AftermarketInfoModel market = model.getAftermarketInfo();
		if (market != null) {
			// Shows the paid price followed by the shipping fee in brackets.
			tv_price.setText("￥" + StringUtils.getDefaultString(market.getPayPrice())
					+ "（含运费￥" + StringUtils.getDefaultString(market.getExpressFee()) + "）");
			tv_desc.setText(StringUtils.getDefaultString(market.getProblemDesc()));
			tv_address.setText(getAddress(market.getAddress()));
		}
		AddressModel returnAddress = model.getReturnAddress();
		// The return-address block is shown only when the server sends an address.
		if (returnAddress != null) {
			ll_returnaddress.setVisibility(View.VISIBLE);
			tv_returnaddress.setText(getAddress(returnAddress));
		} else {
			ll_returnaddress.setVisibility(View.GONE);
		}
		// Company and tracking number show only once a tracking number exists; otherwise the line
		// says it is not filled in.
		if (!StringUtils.isEmpty(model.getShipCode())) {
			tv_express.setText(StringUtils.getDefaultString(model
					.getExpressCompanyName()) + "  " + model.getShipCode());
		} else {
			tv_express.setText("未填写");
		}
		// 没有物流记录时放一个空行，显示"暂无物流信息"
		ArrayList<LogisticsTrackModel> logistics = model.getReturnLogistics();
		if (logistics == null || logistics.size() == 0) {
			// When the list is empty a new one is built, so the model's own list is not changed.
			logistics = new ArrayList<LogisticsTrackModel>();
			logistics.add(null);
		}
		logisticsAdapter.putNewData(logistics);
		// Without track data the list keeps whatever it showed before.
		if (model.getAftermarketTrack() != null) {
			trackAdapter.putNewData(model.getAftermarketTrack());
		}
	}

	private String getAddress(AddressModel address) {
		// An empty string lets callers set the text without a null check.
		if (address == null) {
			return "";
		}
		// Two lines: ship name and phone number separated by two spaces, then province, city,
		// sectionName and street run together with no separator.
		return StringUtils.getDefaultString(address.getShipName()) + "  "
				+ StringUtils.getDefaultString(address.getPhoneNumber()) + "\n"
				+ StringUtils.getDefaultString(address.getProvinceName())
				+ StringUtils.getDefaultString(address.getCityName())
				+ StringUtils.getDefaultString(address.getSectionName())
				+ StringUtils.getDefaultString(address.getStreet());
	}
}
