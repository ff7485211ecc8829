/*
 * Checkout screen for buying a single activity-priced product and then paying for it. onCreate
 * reads the intent extras and starts two asynchronous requests: the product detail, which fills
 * the one-row goods list, and the default address, which fills the address views. Tapping the
 * address or invoice row opens a chooser screen, and onActivityResult stores the returned
 * addressModel or invoModel. Tapping pay posts the order with those values, and a successful reply
 * fills PayDialogVerson2, whose payFinish callback opens the ActGoodsOrder screen. An order can
 * only be submitted once an address is known, and the pay dialog is only filled if the product
 * detail has already arrived.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.OrderOutAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.DefaultAddressEntity;
import com.android.kangqi.youping.model.InvoiceUpModel;
import com.android.kangqi.youping.model.OrderPayDetailEntity;
import com.android.kangqi.youping.model.OrderPayDetailMoldel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ProductEntity;
import com.android.kangqi.youping.model.ProductModel;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleShopMode;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class ActOrderActivity extends BaseActivity implements
		View.OnClickListener, PayDialogVerson2.PayListener {
	/**
	 * 活动的价格详情
	 */
	ProductModel mProductModel;
	/**
	 * 活动商品id
	 */
	private String gid;
	/**
	 * 活动id
	 */
	private String orderId;
	private MeasureListView ml_goods;
	private LinearLayout ll_address, ll_bill, ll_hytquan;
	private TextView tv_shipname, tv_tel, tv_address, tv_bill, tv_toatl,
			tv_relallprice, tv_pay;
	private OrderOutAdapter adapter;
	/**
	 * Price string from the intent's "data" extra, used unchanged for the totals, the goods row,
	 * sarePrice and result_total_price; it stays null when the intent has no "logid" extra.
	 */
	private String price;
	/**
	 * Request codes that onActivityResult uses to tell the address result from the invoice result.
	 */
	private final int REQUESTCODE_ADDRESS = 1, REQUESTCODE_INVOICE = 2;
	/**
	 * Null means no invoice: it is set from the invoice screen's result, cleared when that screen
	 * is cancelled, and decides whether subisinvoice is sent as 0 or 1.
	 */
	private InvoiceUpModel invoModel;
	private PayDialogVerson2 payDialog;
	/**
	 * Filled by the default-address reply or by the address chooser; postActivityOrder refuses to
	 * submit while it is null.
	 */
	AddressModel addressModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		initView();
		Intent mIntent = getIntent();
		// All three extras are read only when "logid" is present; otherwise no detail request is
		// made, so the goods list stays empty.
		if (mIntent != null && mIntent.hasExtra("logid")) {
			orderId = mIntent.getStringExtra("name");
			gid = mIntent.getStringExtra("logid");
			price = mIntent.getStringExtra("data");
			// 获取商品详情
			getActivityGoodsDetail(gid);
		}
		payDialog = new PayDialogVerson2(this);
		payDialog.setPayListener(this);
		// Totals are shown from the intent price straight away, without waiting for either
		// request.
		tv_toatl.setText(price);
		tv_relallprice.setText(price);

		// The default address is requested even when the intent carried no product extras.
		getDefaultAddress();
	}

	private void getDefaultAddress() {
		// The waiting dialog is shown before posting, and both the success and the failure
		// callbacks dismiss it.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/MyDefaultAddress.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object t) {
						dismissWaitingDialog();
						DefaultAddressEntity entity = (DefaultAddressEntity) t;
						// A null entity leaves any earlier addressModel in place; a null getData()
						// still overwrites it, and initAddress ignores null.
						if (entity != null) {
							addressModel = entity.getData();
							initAddress(addressModel);
						}
					}

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						dismissWaitingDialog();
						ToastUtil.showMessage(msg);
					}
				}, DefaultAddressEntity.class);
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("结算中心");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ll_hytquan = (LinearLayout) findViewById(R.id.ll_hytquan);
		ll_hytquan.setVisibility(View.GONE);

		// address
		tv_shipname = (TextView) findViewById(R.id.tv_shipname);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);

		tv_toatl = (TextView) findViewById(R.id.tv_toatl);
		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);

		tv_relallprice = (TextView) findViewById(R.id.tv_relallprice);

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		ll_bill.setOnClickListener(this);

		// The adapter stays empty until initGoodsDetails supplies the single shop row.
		adapter = new OrderOutAdapter(this);
		ml_goods.setAdapter(adapter);

	}

	private void initAddress(AddressModel bean) {
		if (bean != null) {
			tv_shipname.setText(bean.getShipName());
			tv_tel.setText(bean.getPhoneNumber());
			// Address parts are joined with no separator, e.g. province, city, section and street
			// run together as one string.
			tv_address.setText(bean.getProvinceName() + bean.getCityName()
					+ bean.getSectionName() + bean.getStreet());
		}
	}

	/**
	 * Wraps the activity product as one shop holding one product with quantity 1 and an empty SKU,
	 * priced from the intent price rather than from the model, and replaces the adapter's data
	 * with it.
	 */
	private void initGoodsDetails(ProductModel mModel) {
		ArrayList<ShoppingCartModel> mGoodsModels = new ArrayList<ShoppingCartModel>();
		ShoppingCartModel bean = new ShoppingCartModel();
		SimpleShopMode mShop = mModel.getStore();
		// The store can be missing, in which case the shop id and name are left unset on the row.
		if (mShop != null) {
			bean.setShopId(mShop.getShopId());
			bean.setShopName(mShop.getShopName());
		}
		bean.setShopCount(1);
		bean.setTotalPrice(price);
		ArrayList<OrderProductModel> productList = new ArrayList<OrderProductModel>();
		OrderProductModel mode = new OrderProductModel();
		SimpleProductModel spro = new SimpleProductModel();
		spro.setProductId(mModel.getProductId());
		spro.setProductImage(mModel.getProductImage());
		spro.setProductName(mModel.getProductName());
		mode.setNumber(1);
		mode.setSkuValue("");
		mode.setSimpleProduct(spro);
		mode.setRealPrice(price);
		productList.add(mode);
		bean.setOrderProduct(productList);
		mGoodsModels.add(bean);
		adapter.putNewData(mGoodsModels);
	}

	/**
	 * 获取活动商品的详细
	 * 
	 */
	private void getActivityGoodsDetail(String productId) {
		// An empty id sends no request, so mProductModel stays null and showPopPay later does
		// nothing.
		if (!StringUtil.isEmpty(productId)) {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);
			// The token is only attached when logged in, so the detail can also be fetched
			// anonymously.
			if (ShareCookie.isLoginAuth()) {
				params.put("token", ShareCookie.getToken());
			}
			client.post(IpAddress.getUrl("/ProductDetail.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object t) {
							dismissWaitingDialog();
							ProductEntity entity = (ProductEntity) t;
							if (entity != null) {
								mProductModel = entity.getData();
								if (mProductModel != null) {
									// 显示商品详細
									initGoodsDetails(mProductModel);
								}
							}
						}

						@Override
						public void onHttpStarted() {
							// Unlike getDefaultAddress, this request shows its waiting dialog from
							// onHttpStarted.
							showWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							// Failure is silent: no message is shown, and the goods list stays
							// empty.
							dismissWaitingDialog();
						}
					}, ProductEntity.class);
		}
	}

	private void showPopPay(String price, String orderid, Date addTime) {
		// Both the dialog and the product detail are needed; if the detail request failed, the
		// order is created but the pay dialog is not filled.
		if (payDialog != null && mProductModel != null) {
			payDialog.setData(price, mProductModel.getProductName(), orderid,
					addTime);
		}

	}

	/**
	 * 创建订单
	 */
	private void postActivityOrder() {
		if (addressModel == null) {
			ToastUtil.showMessage("请选择地址哟~");
			return;
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("token", ShareCookie.getToken());
		// The "name" extra is sent as sareBuyId and the "logid" extra as goodsids, with a fixed
		// count of 1 and orderType 2.
		param.put("sareBuyId", orderId);
		param.put("goodsids", gid);
		param.put("count", 1);
		param.put("sarePrice", price);
		param.put("orderType", 2);
		param.put("addressid", addressModel.getAddressId());
		// The same intent price is sent both as sarePrice and as the order total.
		param.put("result_total_price", price);
		// invoice
		if (invoModel == null) {
			param.put("subisinvoice", 0);
		} else {
			param.put("subisinvoice", 1);
			// A common invoice sends a title and content; any other type sends the company, tax
			// and bank fields but no invoiceTitle.
			if (invoModel.getType() == Contant.INVOICETYPE_COMMON) {
				param.put("invoiceType", invoModel.getType());
				param.put("invoiceObject", invoModel.getTitleType());
				param.put("invoiceTitle", invoModel.getHead());
				param.put("invoiceContent", invoModel.getContent());
			} else {
				param.put("invoiceType", invoModel.getType());
				param.put("invoiceObject", invoModel.getTitleType());
				param.put("companyName", invoModel.getCompanyName());
				param.put("companyAddress", invoModel.getCompanyAddress());
				param.put("companyPhone", invoModel.getCompanyPhone());
				param.put("companyTax", invoModel.getsNum());
				param.put("bankAccount", invoModel.getBankNum());
				param.put("bankName", invoModel.getBankName());
				param.put("invoiceContent", invoModel.getContent());

			}
		}

		client.post(IpAddress.getUrl("/submitOrderByNow.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object t) {
						dismissWaitingDialog();
						OrderPayDetailEntity entity = (OrderPayDetailEntity) t;
						if (entity != null) {
							ToastUtil.showMessage("订单创建成功!");
							OrderPayDetailMoldel data = entity.getData();
							if (data != null) {
								String oId = data.getOrderId();
								// The pay dialog gets the total price returned by the server, not
								// the local price.
								showPopPay(data.getOrderTotalPrice(), oId,
										data.getAddTime());
							}
						}
					}

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						dismissWaitingDialog();
						// A fixed failure text is shown and the server's msg is ignored.
						ToastUtil.showMessage("订单创建订单失败");
					}
				}, OrderPayDetailEntity.class);

	}

	@Override
	public void onClick(View view) {
		Intent intentt;
		switch (view.getId()) {
		case R.id.ll_address:
			intentt = new Intent(ActOrderActivity.this,
					ActAddressListChose.class);
			// The current address id is passed on so the chooser can know which address is in use
			// now.
			if (addressModel != null) {
				intentt.putExtra("ToAddress", addressModel.getAddressId());
			}
			startActivityForResult(intentt, REQUESTCODE_ADDRESS);
			break;
		case R.id.tv_pay:
			postActivityOrder();
			break;
		case R.id.ll_bill:
			intentt = new Intent(ActOrderActivity.this, ActInvoice.class);
			// The invoice screen takes the names of goods without VAT invoices: none known here.
			intentt.putStringArrayListExtra("data", new ArrayList<String>());
			startActivityForResult(intentt, REQUESTCODE_INVOICE);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A chosen address is stored for this screen and also saved through ShareCookie under
			// the current user id.
			if (requestCode == REQUESTCODE_ADDRESS && data.hasExtra("data")) {
				addressModel = (AddressModel) data.getSerializableExtra("data");
				ShareCookie.saveAddress(ShareCookie.getUserId(), addressModel);
				initAddress(addressModel);
			} else if (requestCode == REQUESTCODE_INVOICE
					&& data.hasExtra("name")) {
				invoModel = (InvoiceUpModel) data
						.getSerializableExtra("name");
				if (invoModel != null) {
					// For example, a common invoice for a person reads "普通发票 个人 <head> <content>";
					// unknown codes map to empty text, which leaves extra spaces.
					tv_bill.setText(getInvoiceType(invoModel.getType())
							+ " " + getInvoiceObject(invoModel.getTitleType())
							+ " " + invoModel.getHead() + " "
							+ invoModel.getContent());
				}

			}
		} else if (resultCode == RESULT_CANCELED) {
			// Only cancelling the invoice screen resets anything; cancelling the address chooser
			// keeps the previous address.
			if (requestCode == REQUESTCODE_INVOICE) {
				invoModel = null;
				tv_bill.setText("不需要发票");
			}
		}

	}

	/**
	 * Maps an invoice type code to its label, or to an empty string for any other code.
	 */
	private String getInvoiceType(int invoiceType) {
		String msg = "";
		switch (invoiceType) {
		case Contant.INVOICETYPE_COMMON:
			msg = "普通发票";
			break;
		case Contant.INVOICETYPE_VAT:
			msg = "增值税发票";
			break;
		default:
			break;
		}

		return msg;
	}

	/**
	 * Maps an invoice title-type code to its label, or to an empty string for any other code.
	 */
	private String getInvoiceObject(int invoiceObject) {
		String msg = "";
		switch (invoiceObject) {
		case Contant.INVOICEOBJECT_PERSONAL:
			msg = "个人";
			break;
		case Contant.INVOICEOBJECT_COMPANY:
			msg = "单位";
			break;
		default:
			break;
		}
		return msg;
	}

	@Override
	public void payFinish() {
		// 支付完成
		 showActivity(ActGoodsOrder.class, true);
	}
}
