/*
 * Shows one order's details, fetched from the server using the order id passed in the "name"
 * intent extra. Address, logistics, goods, price and invoice each sit behind a row that expands or
 * collapses on tap. initView binds the views and starts the fetch, and onResume fetches again
 * whenever orderId is set. Because onResume runs right after onCreate, the first display sends the
 * request twice. Each response is stored in data and passed to initValue, which redraws the screen
 * and uses the order status to pick the action: pay (after a stock check), confirm receipt, or
 * review.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.LogisticsApadpter;
import com.android.kangqi.youping.adapter.OrderDetailGoodsAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.BooleanEntity;
import com.android.kangqi.youping.model.InvoiceModel;
import com.android.kangqi.youping.model.LogisticsTrackModel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ProductOrderEntity;
import com.android.kangqi.youping.model.ProductOrderModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.PayDialogVerson2.PayListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.TimeToUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class ActOrderDetail extends BaseActivity implements OnClickListener, PayListener {
	private ImageView iv_back, iv_logistics, iv_goods, iv_allprice, iv_invoicetype, iv_addressicon;
	private TextView tv_logistics, tv_subnum, tv_shopname, tv_price, tv_allprice, tv_invoicetype, tv_adduser,
			tv_addphone, tv_address, ordertype, ordernum, ordertime, tv_promocodeprice, tv_integralprice, tv_postprice,
			tv_realpay,
			// 发票
			tv_invoicetypes, tv_invoiceheader, tv_invoicecontent,
			// 增值税发票
			tv_c_type, tv_c_company, tv_c_address, tv_c_phone, tv_c_num, tv_c_banknum, tv_c_bank, tv_c_content,
			// 显示收货人和电话
			tv_firsttel;
	private Button bt_ok;
	private LinearLayout ll_clickaddress, ll_address, ll_personal,
			ll_company, ll_invoice, ll_clickinvoice, ll_price, ll_clickorder, ll_clickgoods,
			// 物流
			ll_clicklogistics, ll_promocodeprice, ll_integralprice;
	private RelativeLayout rl_buttom;
	private MeasureListView ml_list, ml_goods;
	private LogisticsApadpter logiAdapter;
	private OrderDetailGoodsAdapter goodsAdapter;
	private SecondTitleView st_title;
	private View v_lin1, view_line;
	// 支付dialog
	private PayDialogVerson2 payDialog;
	/**
	 * Order from the most recent successful detail response; null until then. The stock check and
	 * the review buttons read it when tapped, not when the listener is created.
	 */
	private ProductOrderModel data;
	/**
	 * isGroupBy depends only on whether a "data" extra exists, and adds activityType=market to the
	 * detail request. showLogis is recomputed by initValue and gates the logistics toggle in
	 * onClick.
	 */
	private boolean isGroupBy, showLogis;
	/**
	 * Stays null when the "name" extra is missing, so onResume then skips the refetch.
	 */
	private String orderId;
	/**
	 * Full track list from the last response. The adapter is first given only its first entry, and
	 * the logistics row toggles between that single entry and the full list.
	 */
	private ArrayList<LogisticsTrackModel> logistics;// 物流

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderdetail);
		initView();
	}

	// 初始化控件
	private void initView() {
		ll_promocodeprice = (LinearLayout) findViewById(R.id.ll_promocodeprice);
		ll_integralprice = (LinearLayout) findViewById(R.id.ll_integralprice);
		// 支付方式窗口
		payDialog = new PayDialogVerson2(this);
		// Registers this activity as the dialog's PayListener; payFinish below is the callback it
		// implements.
		payDialog.setPayListener(this);
		v_lin1 = findViewById(R.id.v_lin1);
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("订单详情");
		// The title's back action reports RESULT_CANCELED, like onBackPressed. The iv_back path in
		// onClick only calls finish, so it leaves the result unset.
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}

		});
		ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		tv_c_type = (TextView) findViewById(R.id.tv_c_type);
		tv_c_company = (TextView) findViewById(R.id.tv_c_company);
		tv_c_address = (TextView) findViewById(R.id.tv_c_address);
		tv_c_phone = (TextView) findViewById(R.id.tv_c_phone);
		tv_c_num = (TextView) findViewById(R.id.tv_c_num);
		tv_c_banknum = (TextView) findViewById(R.id.tv_c_banknum);
		tv_c_bank = (TextView) findViewById(R.id.tv_c_bank);
		tv_c_content = (TextView) findViewById(R.id.tv_c_content);
		view_line = findViewById(R.id.view_line);
		rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ordertype = (TextView) findViewById(R.id.ordertype);
		ordernum = (TextView) findViewById(R.id.ordernum);
		ordertime = (TextView) findViewById(R.id.ordertime);
		ll_clickaddress = (LinearLayout) findViewById(R.id.ll_clickaddress);
		tv_firsttel = (TextView) findViewById(R.id.tv_firsttel);
		iv_addressicon = (ImageView) findViewById(R.id.iv_addressicon);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_adduser = (TextView) findViewById(R.id.tv_adduser);
		tv_addphone = (TextView) findViewById(R.id.tv_addphone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// 物流
		iv_logistics = (ImageView) findViewById(R.id.iv_logistics);
		tv_logistics = (TextView) findViewById(R.id.tv_logistics);
		ml_list = (MeasureListView) findViewById(R.id.ml_list);
		ll_clickgoods = (LinearLayout) findViewById(R.id.ll_clickgoods);
		iv_goods = (ImageView) findViewById(R.id.iv_goods);
		tv_subnum = (TextView) findViewById(R.id.tv_subnum);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_clickorder = (LinearLayout) findViewById(R.id.ll_clickorder);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		iv_allprice = (ImageView) findViewById(R.id.iv_allprice);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		tv_postprice = (TextView) findViewById(R.id.tv_postprice);
		tv_integralprice = (TextView) findViewById(R.id.tv_integralprice);
		tv_promocodeprice = (TextView) findViewById(R.id.tv_promocodeprice);
		tv_realpay = (TextView) findViewById(R.id.tv_realpay);
		// 发票
		ll_clickinvoice = (LinearLayout) findViewById(R.id.ll_clickinvoice);
		tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
		iv_invoicetype = (ImageView) findViewById(R.id.iv_invoicetype);
		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		tv_invoicetypes = (TextView) findViewById(R.id.tv_invoicetypes);
		tv_invoiceheader = (TextView) findViewById(R.id.tv_invoiceheader);
		tv_invoicecontent = (TextView) findViewById(R.id.tv_invoicecontent);
		// 底部
		bt_ok = (Button) findViewById(R.id.bt_ok);
		// 物流
		ll_clicklogistics = (LinearLayout) findViewById(R.id.ll_clicklogistics);
		// Stays hidden until initValue checks the order status.
		ll_clicklogistics.setVisibility(View.GONE);
		Intent intent = getIntent();
		// Only the presence of the extra matters; its value is never read here.
		if (intent.hasExtra("data")) {
			isGroupBy = true;
		} else {
			isGroupBy = false;
		}
		// Without an order id the activity finishes. The rest of initView still runs and wires
		// listeners, but no request is ever sent.
		if (intent.hasExtra("name")) {
			orderId = intent.getStringExtra("name");
			checkOrderDetailAction(orderId);
		} else {
			finish();
		}
		iv_back.setOnClickListener(this);
		ll_clickaddress.setOnClickListener(this);
		// 物流点击
		ll_clicklogistics.setOnClickListener(this);
		ll_clickgoods.setOnClickListener(this);
		ll_clickorder.setOnClickListener(this);
		// disInvoice may later remove this listener, and showInvoice puts it back.
		ll_clickinvoice.setOnClickListener(this);
		// 开始全部隐藏，点击展开
		ll_address.setVisibility(View.GONE);
		ll_price.setVisibility(View.GONE);
		ll_invoice.setVisibility(View.GONE);
		// Adapters start empty; initValue fills them from each detail response.
		goodsAdapter = new OrderDetailGoodsAdapter(this);
		ml_goods.setAdapter(goodsAdapter);
		logiAdapter = new LogisticsApadpter(this);
		ml_list.setAdapter(logiAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches whenever the screen returns to the front, so status changes made elsewhere,
		// such as after commenting, show up.
		if (!StringUtils.isEmpty(orderId)) {
			checkOrderDetailAction(orderId);
		}
	}

	@Override
	public void onClick(View v) {

		// Each section toggles according to its own current visibility. Expanding switches the
		// arrow to the down icon and makes the summary text INVISIBLE rather than GONE, so the
		// header row keeps its size.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_clickaddress:
			if (ll_address.getVisibility() == View.VISIBLE) {
				ll_address.setVisibility(View.GONE);
				tv_firsttel.setVisibility(View.VISIBLE);
				iv_addressicon.setImageResource(R.drawable.icon_right_detail);
			} else {
				ll_address.setVisibility(View.VISIBLE);
				tv_firsttel.setVisibility(View.INVISIBLE);
				iv_addressicon.setImageResource(R.drawable.icon_buttom_detail);
			}
			break;
		case R.id.ll_clicklogistics:
			// Uses the adapter count as the toggle state: a count of 1 means collapsed, so show
			// every track; more than 1 means expanded, so go back to the first. Example: 5 tracks
			// gives 1 → tap → 5 → tap → 1. With exactly one track, both states have a count of 1,
			// so a tap only swaps the icon to down. An empty or null list, including the
			// placeholder case, ignores taps.
			if (showLogis && logistics != null && logistics.size() > 0) {
				if (logiAdapter.getCount() == 1) {
					logiAdapter.putNewData(logistics);
					iv_logistics.setImageResource(R.drawable.icon_buttom_detail);
				} else if (logiAdapter.getCount() > 1) {
					ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
					list.add(logistics.get(0));
					logiAdapter.putNewData(list);
					iv_logistics.setImageResource(R.drawable.icon_right_detail);
				}
			}
			break;
		case R.id.ll_clickgoods:
			// The goods list hides and shows together with its divider line.
			if (ml_goods.getVisibility() == View.VISIBLE) {
				ml_goods.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				iv_goods.setImageResource(R.drawable.icon_right_detail);
			} else {
				ml_goods.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				iv_goods.setImageResource(R.drawable.icon_buttom_detail);
			}
			break;
		case R.id.ll_clickorder:
			if (ll_price.getVisibility() == View.VISIBLE) {
				ll_price.setVisibility(View.GONE);
				tv_allprice.setVisibility(View.VISIBLE);
				iv_allprice.setImageResource(R.drawable.icon_right_detail);
			} else {
				ll_price.setVisibility(View.VISIBLE);
				tv_allprice.setVisibility(View.INVISIBLE);
				iv_allprice.setImageResource(R.drawable.icon_buttom_detail);
			}
			break;
		case R.id.ll_clickinvoice:
			if (ll_invoice.getVisibility() == View.VISIBLE) {
				ll_invoice.setVisibility(View.GONE);
				tv_invoicetype.setVisibility(View.VISIBLE);
				iv_invoicetype.setImageResource(R.drawable.icon_right_detail);
			} else {
				ll_invoice.setVisibility(View.VISIBLE);
				tv_invoicetype.setVisibility(View.INVISIBLE);
				iv_invoicetype.setImageResource(R.drawable.icon_buttom_detail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 付款
	 * 
	 * @param accounId
	 */
	private void setMoreText(final String accounId, final String price, final String productName) {
		// Adds the red "付款" action to the title only when both the total and the first product's
		// name are non-empty. With no products, productName is "" and no pay action appears. Once
		// added, nothing here removes it on a later refetch.
		if (!StringUtil.isEmpty(price) && !StringUtil.isEmpty(productName)) {
			st_title.setMore("付款", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkRepertoryNum(accounId, price, productName);
				}

			});
			st_title.getMoreText().setTextColor(getResources().getColor(R.color.font_red));
		}
	}

	/**
	 * 检测库存是否足够
	 */
	private void checkRepertoryNum(final String orderMainId, final String price, final String productName) {
		// Posts the token and the order id to /inventoryJude.htm; the response is parsed as a
		// BooleanEntity.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("token", ShareCookie.getToken());
		param.put("orderMainId", orderMainId);
		client.post(IpAddress.getUrl("/inventoryJude.htm"), param, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
				showWaitingDialog("正在检测库存");
			}

			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				BooleanEntity entity = (BooleanEntity) obj;
				if (entity != null) {
					// A true flag means stock is sufficient. The dialog then receives the price,
					// name, id and the order creation time converted by TimeToUtil.getLongDate. If
					// data is null at that point, nothing happens and no message is shown.
					if (entity.isData()) {
						if (data != null) {
							payDialog.setData(price, productName, orderMainId,
									TimeToUtil.getLongDate(data.getCreateTime()));
						}
					} else {
						ToastUtil.showMessage("库存不足");
					}
				}
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				// The failure path also dismisses the waiting dialog and toasts the library's
				// message.
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
			}

		}, BooleanEntity.class);
	}

	private void initValue(final ProductOrderModel data) {
		// A null order only hides the bottom button; every other view keeps what it showed before.
		if (data == null) {
			bt_ok.setVisibility(View.GONE);
		} else {
			final String status = data.getOrderStatus();
			// 只有待确认收货,已收货，待点评才有物流
			showLogis = (Contant.STATUS_SENDOUT.equals(status) || Contant.STATUS_RECEIVING.equals(status) || Contant.STATUS_COMPLETEANDCOMMENT
					.equals(status));
			if (showLogis) {
				ll_clicklogistics.setVisibility(View.VISIBLE);
			} else {
				ll_clicklogistics.setVisibility(View.GONE);
				// With the logistics row hidden, the goods row gets a 15dp top margin, converted
				// by DensityUtil.dip2px. That margin is not reset if a later response makes the
				// logistics row visible again.
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll_clickgoods.getLayoutParams();
				param.setMargins(0, DensityUtil.dip2px(ActOrderDetail.this, 15), 0, 0);
				ll_clickgoods.setLayoutParams(param);
			}
			// 商品name
			String productName = "";
			// 获的商品信息
			ArrayList<OrderProductModel> products = data.getOrderProducts();
			if (products != null && products.size() > 0) {
				ll_clickgoods.setVisibility(View.VISIBLE);
				goodsAdapter.putNewData(products);
				// Only the first product's name is used, as the name passed to the payment dialog.
				OrderProductModel bean = products.get(0);
				if (bean != null) {
					SimpleProductModel product = bean.getSimpleProduct();
					if (product != null) {
						productName = product.getProductName();
					}
				}
			} else {
				ll_clickgoods.setVisibility(View.GONE);
			}
			// 底部信息
			tv_subnum.setText(": " + data.getAccountNum());
			tv_shopname.setText(data.getShopName());
			tv_price.setText("￥" + data.getGoodsTotalePrice());

			String orderStatus = data.getOrderStatus();
			ordertype.setText(Contant.getStatusValue(orderStatus));
			ordernum.setText(data.getOrderNum());
			ordertime.setText(data.getCreateTime());
			// 收货人地址
			AddressModel address = data.getAddress();
			// A null address leaves the address texts unchanged.
			if (address != null) {
				tv_firsttel.setText(address.getShipName() + "  " + address.getPhoneNumber());
				tv_adduser.setText("收货人：" + address.getShipName());
				tv_addphone.setText("电话:" + address.getPhoneNumber());
				// Each address part goes through StringUtils.getDefaultString and is joined with
				// no separator, in province, city, section, street order.
				tv_address.setText("收货地址:" + StringUtils.getDefaultString(address.getProvinceName())
						+ StringUtils.getDefaultString(address.getCityName())
						+ StringUtils.getDefaultString(address.getSectionName())
						+ StringUtils.getDefaultString(address.getStreet()));
			}
			// ========物流=========
			logistics = data.getLatestLogistics();
			// The express company name decides how the logistics header looks. Without it, the
			// background turns white, the track list and its divider are hidden, and "暂无物流信息" is
			// shown. With it, the header shows the company and the shipping code.
			if (StringUtils.isEmpty(data.getExpressCompanyName())) {
				ll_clicklogistics.setBackgroundColor(getResources().getColor(R.color.font_white));
				ml_list.setVisibility(View.GONE);
				v_lin1.setVisibility(View.GONE);
				tv_logistics.setText("暂无物流信息");
			} else {
				ll_clicklogistics.setBackgroundResource(R.drawable.bg_wulius);
				ml_list.setVisibility(View.VISIBLE);
				v_lin1.setVisibility(View.VISIBLE);
				tv_logistics.setText(data.getExpressCompanyName() + "   快递单号：" + data.getShipCode());
			}
			// 只显示一条
			if (logistics != null) {
				if (logistics.size() > 0) {
					ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
					list.add(logistics.get(0));
					logiAdapter.putNewData(list);
				} else if (!StringUtils.isEmpty(data.getExpressCompanyName()) && showLogis) {
					LogisticsTrackModel model = new LogisticsTrackModel();
					model.setLogDescription("暂无物流信息");
					model.setLogTime("");
					ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
					list.add(model);
					logiAdapter.putNewData(list);
				}
			} else {
				tv_logistics.setText("暂无信息");
			}
			// ===========订单========
			// 积分
			if (StringUtil.isEmpty(data.getCouponsMoney())) {
				ll_integralprice.setVisibility(View.GONE);
				tv_integralprice.setText("-￥0.00");
			} else {
				ll_integralprice.setVisibility(View.VISIBLE);
				tv_integralprice.setText("-￥" + data.getCouponsMoney());
			}
			// 优惠劵
			if (StringUtil.isEmpty(data.getHyt_couponMoney())) {
				ll_promocodeprice.setVisibility(View.GONE);
				tv_promocodeprice.setText("-￥0.00");
			} else {
				ll_promocodeprice.setVisibility(View.VISIBLE);
				tv_promocodeprice.setText("-￥" + data.getHyt_couponMoney());
			}
			// The collapsed summary and the "real pay" line further down both show getTotalAmount;
			// no arithmetic happens on the client.
			tv_allprice.setText("￥" + data.getTotalAmount());
			// 运费 包邮
			if (StringUtil.isEmpty(data.getFare()) || Float.parseFloat(data.getFare()) == 0f) {
				tv_postprice.setText("包邮   ");
			} else {
				tv_postprice.setText("￥" + data.getFare());
			}
			tv_realpay.setText("￥" + data.getTotalAmount());
			// ===============发票===============
			InvoiceModel invoice = data.getInvoice();
			if (invoice != null) {
				// showInvoice re-enables the invoice toggle and starts the section expanded. Type
				// "1" fills the personal block; type "2" collapses the section again and fills the
				// company block. Any other type is shown raw, and the personal and company blocks
				// keep their previous visibility.
				showInvoice();
				String type = invoice.getInvoiceType();
				if ("1".equals(type)) {
					tv_invoicetype.setText("普通发票");
					tv_invoicetypes.setText("普通发票");
					ll_personal.setVisibility(View.VISIBLE);
					ll_company.setVisibility(View.GONE);
					tv_invoiceheader.setText(invoice.getInvoiceTitle());
					String content = invoice.getInvoiceContent();
					// Content codes "1", "2" and "3" map to fixed labels; any other value,
					// including null, is shown as it is.
					if ("1".equals(content)) {
						tv_invoicecontent.setText("耗材");
					} else if ("2".equals(content)) {
						tv_invoicecontent.setText("办公用品");
					} else if ("3".equals(content)) {
						tv_invoicecontent.setText("商品明细");
					} else {
						tv_invoicecontent.setText(content);
					}
				} else if ("2".equals(type)) {
					tv_invoicetype.setText("增值税发票");
					tv_invoicetypes.setText("增值税发票");
					ll_personal.setVisibility(View.GONE);
					ll_invoice.setVisibility(View.GONE);
					tv_invoicetype.setVisibility(View.VISIBLE);
					ll_company.setVisibility(View.VISIBLE);
					String text_type = invoice.getInvoiceType();
					if ("2".equals(text_type)) {
						tv_c_type.setText("增值税发票");
					} else if ("1".equals(text_type)) {
						tv_c_type.setText("普通发票");
					} else {
						tv_c_type.setText("");
					}
					tv_c_company.setText(invoice.getCompanyName());
					tv_c_address.setText(invoice.getCompanyAddress());
					tv_c_phone.setText(invoice.getCompanyPhone());
					tv_c_num.setText(invoice.getCompanyTax());
					tv_c_banknum.setText(invoice.getBankAccount());
					tv_c_bank.setText(invoice.getBankName());
					tv_c_content.setText(invoice.getInvoiceContent());
				} else {
					tv_invoicetype.setText(type);
					tv_invoicetypes.setText(type);
				}
			} else {
				// 没有
				disInvoice();
			}
			// =======分情况处理========
			// 待付款
			if (Contant.STATUS_OBLIGATION.equals(status)) {
				rl_buttom.setVisibility(View.GONE);
				setMoreText(data.getAccountId(), data.getTotalAmount(), productName);
			} else if (Contant.STATUS_PAY.equals(status)) {
				rl_buttom.setVisibility(View.GONE);
			} else if (Contant.STATUS_SENDOUT.equals(status)) {
				rl_buttom.setVisibility(View.VISIBLE);
				bt_ok.setText("确认收货");
				// The listener captures this response's order. Each refetch replaces the listener,
				// so a tap always uses the latest order.
				bt_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmReceiptAction(data.getOrderId());
					}
				});
			} else if (Contant.STATUS_RECEIVING.equals(status)) {
				rl_buttom.setVisibility(View.VISIBLE);
				bt_ok.setText("去评价");
				bt_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The whole order is passed to the comment screen under the "data" extra.
						Intent intent = new Intent(ActOrderDetail.this, ActCommentContent.class);
						intent.putExtra("data", data);
						startActivity(intent);
					}
				});
			} else {
				rl_buttom.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 隐藏发票信息
	 */
	private void disInvoice() {
		// Hides the arrow and removes the click listener, so a row saying "未索取发票" cannot be
		// expanded.
		iv_invoicetype.setVisibility(View.GONE);
		ll_invoice.setVisibility(View.GONE);
		tv_invoicetype.setText("未索取发票");
		ll_clickinvoice.setOnClickListener(null);
	}

	/**
	 * 显示发票信息
	 */
	private void showInvoice() {
		// Undoes disInvoice, which is needed when a later response carries an invoice after an
		// earlier one had none.
		iv_invoicetype.setVisibility(View.VISIBLE);
		ll_invoice.setVisibility(View.VISIBLE);
		ll_clickinvoice.setOnClickListener(this);
	}

	/**
	 * 获得订单详情
	 */
	private void checkOrderDetailAction(String orderId) {
		// The waiting dialog is shown before the request, and each callback dismisses it, because
		// onHttpStarted is empty here.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("orderId", orderId);
		// Group-buy orders are told apart from normal ones only by this extra parameter on the
		// same endpoint.
		if (isGroupBy) {// 表示团购订单
			params.put("activityType", "market");
		}
		client.get(IpAddress.getUrl("/CheckOrderDetail.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				ProductOrderEntity entity = (ProductOrderEntity) obj;
				// A null entity leaves the screen unchanged. An entity with null data still
				// overwrites data and hides the bottom button.
				if (entity != null) {
					data = entity.getData();
					initValue(data);
				}
				dismissWaitingDialog();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ToastUtil.showError(message);
				dismissWaitingDialog();
			}

		}, ProductOrderEntity.class);
	}

	/**
	 * 确认收货
	 * */
	private void confirmReceiptAction(String orderId) {
		// A user who isn't logged in is sent to the login screen, and no request is made. An empty
		// order id does nothing at all.
		if (!ShareCookie.isLoginAuth()) {
			Intent intent = new Intent(this, ActLogin.class);
			startActivity(intent);
		} else {
			if (!StringUtils.isEmpty(orderId)) {
				showWaitingDialog("操作中.....请稍后");
				HttpClientAsync client = HttpClientAsync.getInstance();
				HttpParams params = new HttpParams();
				params.put("token", ShareCookie.getToken());
				params.put("orderId", orderId);
				// orderType is sent as the number 1 on this confirm call.
				params.put("orderType", 1);
				client.post(IpAddress.getUrl("/ConfirmReceipt.htm"), params, new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						ToastUtil.showMessage("确认收货成功");
						dismissWaitingDialog();
						// 状态更改为已收获
						bt_ok.setText("去评价");
						bt_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (data != null) {
									Intent intent = new Intent(ActOrderDetail.this, ActCommentContent.class);
									intent.putExtra("data", data);
									startActivity(intent);
								}
							}
						});
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						dismissWaitingDialog();
					}
				}, BaseEntity.class);
			}
		}
	}

	@Override
	public void payFinish() {
		// Reached when the payment dialog reports completion; opens the order list through
		// BaseActivity.showActivity.
		showActivity(ActGoodsOrder.class, true);
	}

	@Override
	public void onBackPressed() {
		// The hardware back button reports RESULT_CANCELED before finishing, matching the title
		// back action.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if (resultData != null) {
			// Assumes the result carries extras with "pay_result"; a missing key leaves payResult
			// null, and the next call throws. Success, failure and cancel each toast a message and
			// then open the order list. Any other value does nothing.
			String payResult = resultData.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				// 支付成功
				ToastUtil.showMessage("银联支付成功！");
				showActivity(ActGoodsOrder.class, true);
			} else if (payResult.equalsIgnoreCase("fail")) {
				// 支付失败
				ToastUtil.showMessage("银联支付失败！");
				showActivity(ActGoodsOrder.class, true);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				// 用户取消了支付
				ToastUtil.showMessage("用户取消了银联支付");
				showActivity(ActGoodsOrder.class, true);
			}
		}
	}
}
