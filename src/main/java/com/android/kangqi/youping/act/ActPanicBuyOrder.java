/*
 * Builds and submits a checkout order from a shopping-cart entity passed in the launching intent.
 * MyTask runs first: it keeps only the checked products and sums their prices, overall and per
 * shop. It then loads the saved address, which triggers a fee request that postageTask sums into
 * postage. The payable amount is goods plus postage, minus the coupon and, when the box is ticked,
 * points; it is recomputed wherever one of these changes. Coupon, invoice and address are picked
 * on other screens and come back through onActivityResult. check() posts the order, and the pay
 * dialog's finish callback closes the activity.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.OrderOutAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.InvoiceUpModel;
import com.android.kangqi.youping.model.OrderPayDetailEntity;
import com.android.kangqi.youping.model.OrderPayDetailMoldel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.OrderTransFeeEntity;
import com.android.kangqi.youping.model.OrderTransFeeModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.PayDialogVerson2.PayListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 抢购下单
 */
public class ActPanicBuyOrder extends BaseActivity implements OnClickListener,
		PayListener{

	/**
	 * Cart passed under the "name" extra; MyTask replaces each shop's product list inside it with
	 * only the checked products.
	 */
	private ShopingCardEntity entity;
	private MeasureListView ml_goods;
	private OrderOutAdapter adapter;
	private TextView tv_shipname;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_toatl;
	private TextView tv_bill;
	private TextView tv_relallprice;
	private TextView tv_pay;
	private TextView tv_score;
	private TextView tv_promotion;
	private TextView tv_orderprice;//积分
	private LinearLayout ll_address;
	private LinearLayout ll_bill;
	private LinearLayout ll_promotion;
	private LinearLayout ll_score;//积分抵用
	private CheckBox cb_score;
	
	/**
	 * Sum of quantity times the two-decimal real price over all checked products, accumulated by
	 * MyTask; while it is zero the coupon screen cannot be opened.
	 */
	private double price=0.00f;//商品价格
	/**
	 * Replaced, not added to, each time postageTask finishes, so changing address swaps the fee.
	 */
	private double postage=0.00f;//邮费
	/**
	 * Subtracted from the payable amount only while cb_score is ticked.
	 */
	private double priceDeduction = 0.00f;//积分抵扣

	private final int REQUESTCODE_ADDRESS = 1;// 选择地址
	private final int REQUESTCODE_INVOICE = 2;// 发票
	private final int REQUESTCODE_PROMOTION =3;//优惠

	private InvoiceUpModel invoModel;
	/**
	 * Comma-separated ids of the checked products with no trailing comma, sent as goodsCartIds to
	 * both the fee and the submit requests; it is null until MyTask finishes.
	 */
	private String ids;
	private AddressModel addressModel;
	private ImageView iv_back;
	private PayDialogVerson2 payDialog;
	private String orderId;
	private String totalPrice;
	private String subject;
	/**
	 * Goods subtotal per shopId, built by MyTask and handed to the coupon screen; a click before
	 * it exists only shows a toast.
	 */
	private HashMap<String, Double> storePrice;//和shopId - 关联
	/**
	 * Whole-number amount returned by the coupon screen; it stays 0 when no coupon is chosen, so
	 * formulas can always subtract it.
	 */
	private double couponPrice = 0.00f;//优惠劵
	// 使用优惠码标识
	public static  final int CODEL_MA=222;
	// 使用优惠券标识
	public static  final int CODEL_QUAN=111;
	//未使用优惠
	public static final int CODEL_NOUSE =333;
	
	/**
	 * Coupon kind read from the coupon result's "shopId" int extra; check() compares it with
	 * CODEL_MA and CODEL_QUAN, and the starting value 0 matches neither, so no coupon fields are
	 * sent.
	 */
	private int type;
	private String couponId ;
	/**
	 * Sent with the order only when non-empty and the points box is ticked; otherwise "-1" is
	 * sent.
	 */
	private String integral;
	
	/**
	 * Set once a fee list arrives and never cleared; the coupon screen stays closed until then.
	 */
	private boolean hasGetPostage = false;//是否请求过邮费
	/**
	 * Names of products whose getIsZInvoice() is 0, passed to the invoice screen as "data".
	 */
	private ArrayList<String> zzs_inList = new ArrayList<String>();
	/**
	 * True after a coupon result and false after a cancelled one; it decides whether the points
	 * checkbox also subtracts couponPrice.
	 */
	private boolean showQuanDeductoion = false;
	
	/**
	 * The points checkbox refuses to apply when the payable amount would fall below this; check()
	 * itself only requires more than 0.
	 */
	private final static double MIN_PRICE = 0.01;//最小支付金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		
		// Views and the adapter must exist before MyTask posts its result into them.
		initView();
		
		Intent intent = getIntent();
		// Without the cart extra the activity closes at once, and payDialog stays null, which
		// showPop tolerates.
		if(intent.hasExtra("name")){
			entity = (ShopingCardEntity) intent.getSerializableExtra("name");
			new MyTask(entity).execute();
			payDialog = new PayDialogVerson2(this);
			payDialog.setPayListener(this);
		}else{
			finish();
		}
	}

	// 初始化控件
	private void initView() {
		
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("结算中心");
		st_title.setBackListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		tv_promotion = (TextView) findViewById(R.id.tv_promotion);

		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_shipname = (TextView) findViewById(R.id.tv_shipname);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_toatl = (TextView) findViewById(R.id.tv_toatl);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
		ll_bill.setOnClickListener(this);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
		ll_promotion.setOnClickListener(this);
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		tv_score = (TextView) findViewById(R.id.tv_score);
		
		
		tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);
		cb_score = (CheckBox) findViewById(R.id.cb_score);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_relallprice = (TextView) findViewById(R.id.tv_relallprice);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		
		adapter = new OrderOutAdapter(this);
		ml_goods.setAdapter(adapter);

		ll_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		
		// Example: price 100, postage 10, couponPrice 20, priceDeduction 5, coupon chosen, so
		// ticking shows 85. Below 0.01 the box is unticked again, which re-fires this listener
		// with false and restores the total without points.
		cb_score.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 使用优惠券表示
					if (showQuanDeductoion) {
					    if ((price + postage- priceDeduction-couponPrice) >= MIN_PRICE) {
							tv_relallprice.setText("￥" + Tools.get2Value(price + postage - priceDeduction - couponPrice));
							tv_orderprice.setVisibility(View.VISIBLE);
							tv_orderprice.setText("-￥" + priceDeduction);
						} else {
							ToastUtil.showMessage("不能使用积分抵现");
							tv_orderprice.setVisibility(View.INVISIBLE);
							cb_score.setChecked(false);
						}
					} 
					// 不使用
					else {
						if ((price + postage - priceDeduction) >= MIN_PRICE) {
							tv_relallprice.setText("￥"
									+ Tools.get2Value(price + postage - priceDeduction));
							tv_orderprice.setVisibility(View.VISIBLE);
							tv_orderprice.setText("-￥" + priceDeduction);
						} else {
							ToastUtil.showMessage("不能使用积分抵现");
							tv_orderprice.setVisibility(View.INVISIBLE);
							cb_score.setChecked(false);
						}
					}
				} else {
					tv_orderprice.setVisibility(View.INVISIBLE);
					// Also runs when the ticked branch unticks the box, restoring the amount
					// without points.
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice));
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			Intent intent = new Intent(this,ActAddressListChose.class);
			if(addressModel != null){
				// The current address id lets the chooser mark the address now in use.
				intent.putExtra("ToAddress", addressModel.getAddressId());
			}
			startActivityForResult(intent, REQUESTCODE_ADDRESS);
			
			break;
		case R.id.iv_back: //返回
			finish();
			break;
		case R.id.tv_pay: //确认支付
			check();
			break;
		case R.id.ll_bill: //发票
			Intent intent2 = new Intent(this,ActInvoice.class);
			intent2.putStringArrayListExtra("data", zzs_inList);
			startActivityForResult(intent2, REQUESTCODE_INVOICE);
			break;
		case R.id.ll_promotion: //优惠券
			// A click is ignored until goods are summed and postage has arrived. "name" carries
			// the goods total and "first_show" carries goods minus points when ticked; postage is
			// in neither.
			if(price != 0 && hasGetPostage){
				Intent intent3 = new Intent(this,ActUsePromotionCode.class);
				intent3.putExtra("name", price );//最开始的钱
				if(cb_score.isChecked()) {
					intent3.putExtra("first_show", price-priceDeduction );//显示出来的钱
				}else {
					intent3.putExtra("first_show", price);//显示出来的钱
				}
				if(storePrice != null){
					intent3.putExtra("data", storePrice);
					startActivityForResult(intent3, REQUESTCODE_PROMOTION);
				}else{
					ToastUtil.showMessage("没有商品,请重新下单");
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化地址
	 */
	private void initAddress(AddressModel addressModel){
		// With no address nothing is shown and no fee request is made; check() then blocks
		// submission.
		if(addressModel != null){
			tv_shipname.setText(addressModel.getShipName());
			tv_tel.setText(addressModel.getPhoneNumber());
			tv_address.setText(new StringBuilder().append(addressModel.getProvinceName()).append(addressModel.getCityName())
					.append(addressModel.getSectionName()).append(addressModel.getStreet()).toString());
			// Fees depend on the address, so each address change refetches them.
			getPostage(ids, addressModel.getAddressId());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == REQUESTCODE_ADDRESS && data.hasExtra("data")){
				addressModel = (AddressModel) data.getSerializableExtra("data");
				// Saved per user so the next checkout's MyTask preloads this address.
				ShareCookie.saveAddress(ShareCookie.getUserId(), addressModel);
				initAddress(addressModel);
			}else if(requestCode == REQUESTCODE_INVOICE && data.hasExtra("name")){
				invoModel = (InvoiceUpModel) data.getSerializableExtra("name");
				if(invoModel != null){
					tv_bill.setText(new StringBuilder().append(getInvoiceType(invoModel.getType())).append(" ")
							.append(getInvoiceObject(invoModel.getTitleType())).append(" ")
							.append(invoModel.getHead()).append(" ").append(invoModel.getContent()).toString());
				}
			}else if(requestCode==REQUESTCODE_PROMOTION){
				showQuanDeductoion = true;
				couponId = data.getStringExtra("data");
				String val = data.getStringExtra("name");
				if(!StringUtils.isEmpty(val)){
					// Pattern "#" rounds to a whole number with the default half-even mode, so
					// "12.6" becomes 13. An empty value leaves the previous couponPrice in place.
					DecimalFormat df = new DecimalFormat("#");
		    		String sPrice = df.format(Double.parseDouble(val));
		    		couponPrice = Double.parseDouble(sPrice);
				}
				type = data.getIntExtra("shopId", 0);
				//如果选择优惠券，不再累加优惠券 ,只显示 针对商品的优惠券 和 商品
				tv_promotion.setTextColor(getResources().getColor(R.color.font_red));
				tv_promotion.setText("-￥"+couponPrice);
				if (cb_score.isChecked()) {//再加积分
					tv_relallprice.setText("￥"+Tools.get2Value(price+postage-couponPrice-priceDeduction));
				}else {
					tv_relallprice.setText("￥"+Tools.get2Value(price+postage-couponPrice));
				}
			}else if(data != null){
				String payResult = data.getExtras().getString("pay_result");
				if(payResult.equalsIgnoreCase("success")){
					ToastUtil.showMessage("银联支付成功！");
					showActivity(ActGoodsOrder.class, true);
				}else if(payResult.equalsIgnoreCase("fail")){
					ToastUtil.showMessage("银联支付失败！");
					showActivity(ActGoodsOrder.class, true);
				}else if(payResult.equalsIgnoreCase("cancel")){
					ToastUtil.showMessage("用户取消了银联支付");
					showActivity(ActGoodsOrder.class, true);
				}
			}
		}else if(resultCode == RESULT_CANCELED){
			if(requestCode == REQUESTCODE_INVOICE){
				// Cancelling the invoice screen drops any earlier invoice, so the order is sent
				// with subisinvoice 0.
				invoModel = null;
				tv_bill.setText("不需要发票");
			}else if(requestCode==REQUESTCODE_PROMOTION){
				//如果取消使用优惠，回到没使用优惠券时候状态
				showQuanDeductoion = false;
				tv_promotion.setTextColor(getResources().getColor(R.color.font_title_second));
				tv_promotion.setText("使用优惠券");
				// CODEL_NOUSE matches neither coupon kind, so check() sends no coupon fields.
				type= CODEL_NOUSE;
				couponPrice = 0;
				if (cb_score.isChecked()) {
					tv_relallprice.setText("￥"+Tools.get2Value(price+postage-priceDeduction));
				}else {
				tv_relallprice.setText("￥"+Tools.get2Value(price+postage));
				}
			}
		}
	}
	/**
	 * 获取邮费
	 */
	private void getPostage(String goodsCartIds,String addressId){
		// On success with a non-null list, fees go to the adapter, hasGetPostage is set and
		// postageTask sums them. A null entity or list leaves postage as it was, and a failure
		// only shows a toast.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("goodsCartIds", goodsCartIds);
		params.put("addressId", addressId);
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/OrderTransFee.htm"),
				params, new HttpCallBack() {
					
					@Override
					public void onHttpStarted() {
						
					}
					
					@Override
					public void onHttpSuccess(Object obj) {
						OrderTransFeeEntity entitys = (OrderTransFeeEntity) obj;
						if(entitys != null){
							ArrayList<OrderTransFeeModel> list = entitys.getData();
							if(list != null){
								adapter.putPostage(list);
								hasGetPostage = true;
								new postageTask(list).execute();
							}
						}
					}
					
					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showMessage(message);					
					}
				}, OrderTransFeeEntity.class);
	}
	/**
	 * 判断是否可以下单
	 */
	private void check(){
		// Example: price 100, postage 10, coupon 20, box unticked, so total 90 and the order is
		// allowed. The address is checked before the total.
		double total = 0;
		if (cb_score.isChecked()) {
			total = price + postage - priceDeduction-couponPrice;//总价
		}else {
			total = price + postage-couponPrice;//总价
		}
		
		if(addressModel == null){
			ToastUtil.showMessage("请选择收货地址");
		}else if(0 >= total){
			ToastUtil.showMessage("支付价格不能小于0元");
		}else{
			HttpParams params = new HttpParams();
			params.put("addressId", addressModel.getAddressId());
			params.put("goodsCartIds", ids);
			params.put("token", ShareCookie.getToken());
			//优惠码
			if(type==CODEL_MA){
				params.put("coupon", 0);
				params.put("couponCode", couponId);
				//优惠券
			}else if(type==CODEL_QUAN) {
				params.put("coupon", couponId);
			}
			if (StringUtils.isEmpty(integral) || !cb_score.isChecked()) {
				params.put("integral", "-1");
			}else {
				params.put("integral", integral);
			}
			// 发票问题
			if (invoModel == null) {
				// A common invoice sends title and content; any other type sends the company, tax
				// and bank fields instead.
				params.put("subisinvoice", 0);
			} else {
				params.put("subisinvoice", 1);
				if (invoModel.getType() == Contant.INVOICETYPE_COMMON) {
					params.put("invoiceType", invoModel.getType());// 发票类型
					params.put("invoiceObject", invoModel.getTitleType());// 发票抬头(个人/单位)
					params.put("invoiceTitle", invoModel.getHead());
					params.put("invoiceContent", invoModel.getContent());
				} else {
					params.put("invoiceType", invoModel.getType());
					params.put("invoiceObject", invoModel.getTitleType());
					params.put("companyName", invoModel.getCompanyName());
					params.put("companyAddress",
							invoModel.getCompanyAddress());
					params.put("companyPhone", invoModel.getCompanyPhone());
					params.put("companyTax", invoModel.getsNum());
					params.put("bankAccount", invoModel.getBankNum());
					params.put("bankName", invoModel.getBankName());
					params.put("invoiceContent", invoModel.getContent());
				}
			}
			submitOrder(params);
		}
	}
	/**
	 * 提交订单
	 * @param params
	 */
	private void submitOrder(HttpParams params){
		// The waiting dialog is dismissed on both success and failure.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.post(IpAddress.getUrl("/SubmitOrder.htm"),
				params, new HttpCallBack() {
					
					@Override
					public void onHttpStarted() {
						
					}
					
					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						OrderPayDetailEntity entity = (OrderPayDetailEntity) obj;
						if(entity != null){
							ToastUtil.showMessage("订单创建成功!");
							OrderPayDetailMoldel data = entity.getData();
							if(data!=null){
								// Order id and server total feed the pay dialog; the cart badge
								// count for this user is then cleared.
								orderId = data.getOrderId();
								totalPrice = data.getOrderTotalPrice();
								showPop(totalPrice,data.getAddTime());
							}
							Contant.delShopCardNum(ShareCookie.getUserId());
						}
						// Runs even when the response entity is null, so the chosen invoice is
						// remembered whenever the request succeeds.
						saveInvoce();
					}
					
					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}
				}, OrderPayDetailEntity.class);
	}
	/**
	 * 保存上次使用的发票
	 */
	private void saveInvoce(){
		if(invoModel != null){
			// Stored under the user id plus "_last_invoce".
			ShareCookie.saveObject(invoModel, ShareCookie.getUserId()+"_last_invoce");
		}
	}
	/**
	 * 发票类型转换
	 * @param invoiceType
	 * @return
	 */
	private String getInvoiceType(int invoiceType){
		String msg="";
		// Unknown codes give an empty string, leaving only separators in the invoice label.
		switch (invoiceType) {
		case Contant.INVOICETYPE_COMMON:
			msg="普通发票";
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
	 * 发票抬头转换
	 * @param invoiceObject
	 * @return
	 */
	private String getInvoiceObject(int invoiceObject){
		String msg = "";
		switch (invoiceObject) {
		case Contant.INVOICEOBJECT_PERSONAL:
			msg="个人";
			break;
		case Contant.INVOICEOBJECT_COMPANY:
			msg="单位";
			break;
		default:
			break;
		}
		return msg;
	}
	/**
	 * 发票内容转换
	 * @param invoiceContent
	 * @return
	 */
	private String getInvoiceContent(int invoiceContent){
		String msg = "";
		// Maps content codes to labels; any other code gives an empty string.
		switch (invoiceContent) {
		case Contant.INVOICECONTENT_CONSUMABLE:
			msg = "耗材";
			break;
		case Contant.INVOICECONTENT_OFFICE:
			msg = "办公用品";
			break;
		case Contant.INVOICECONTENT_GOODS:
			msg = "商品明细";
			break;

		default:
			break;
		}
		return msg;
	}
	/**
	 * Filters the cart to checked products off the main thread, filling price, subject, zzs_inList
	 * and storePrice on the activity, and returns the joined product ids.
	 */
	class MyTask extends AsyncTask<Void, Void, String>{

		private ShopingCardEntity entity;
		private ArrayList<ShoppingCartModel>goods = new ArrayList<ShoppingCartModel>();
		
		public MyTask(ShopingCardEntity entity){
			this.entity = entity;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Recreated on every run, while price is added to rather than reset.
			storePrice = new HashMap<String, Double>();
			ArrayList<ShoppingCartModel>data = entity.getData();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.size(); i++) {
				ShoppingCartModel bean = data.get(i);
				String shopId = bean.getShopId();
				ArrayList<OrderProductModel> models = bean.getOrderProduct();
				ArrayList<OrderProductModel> newModels = new ArrayList<OrderProductModel>();
				for (int j = 0; j < models.size(); j++) {
					OrderProductModel model = models.get(j);
					if(model.isChecked()){//选中
						sb.append(model.getOrderProductId()).append(",");
						newModels.add(model);
						// Example: quantity 2 at real price "9.90" adds 19.8 to price and to that
						// shop's subtotal.
						double oneProductPrice = model.getNumber()*(SearchUtil.get2Value(Double.parseDouble(model.getRealPrice())));
						price += oneProductPrice;
						SimpleProductModel sm = model.getSimpleProduct();
						// Only the first checked product that has a simple product names the
						// subject, as its name followed by "等商品", for the pay dialog.
						if(StringUtils.isEmpty(subject) && sm != null){
							subject = new StringBuilder().append(sm.getProductName()).append("等商品").toString();
						}
						if(model.getIsZInvoice() == 0 && sm != null){//不开增值税的商品
							zzs_inList.add(sm.getProductName());
						}
						Double oneStorePriceCount = 0.0;
						if(storePrice.containsKey(shopId)){
							oneStorePriceCount = storePrice.get(shopId);
						}
						oneStorePriceCount += oneProductPrice;
						storePrice.put(shopId, oneStorePriceCount);
					}
				}
				// Shops with no checked product are left out of the list, and kept shops carry
				// only their checked products.
				if(newModels.size() > 0){
					bean.setOrderProduct(newModels);
					goods.add(bean);
				}
				
			}
			String ids= sb.toString();
			// Example: ids 11 and 12 give "11,12," which is trimmed to "11,12"; with nothing
			// checked the result is "".
			return ids.length() > 0 ? ids.substring(0,ids.length()-1) : ids;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// ids must be set before initAddress, because getPostage sends it.
			ids = result;
			adapter.putNewData(goods);
			addressModel = ShareCookie.getAddress(ShareCookie.getUserId());
			if(addressModel == null){
				ToastUtil.showMessage("请选择地址哟~");
			}
			initAddress(addressModel);
		}
		
	}
	
	/**
	 * Sums the per-shop fees off the main thread and then refreshes both total labels.
	 */
	class postageTask extends AsyncTask<Void, Void, Void>{

		private ArrayList<OrderTransFeeModel> list;
		private double newPostage = 0;
		
		public postageTask(ArrayList<OrderTransFeeModel> list){
			this.list = list;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// 重新计算邮费，避免更换地址后重复累加
			newPostage = 0;
			for (int i = 0; i < list.size(); i++) {
				OrderTransFeeModel bean = list.get(i);
				if(bean != null){
					String fee = bean.getTransFee();
					// Entries that are null or have an empty fee count as zero.
					if(!StringUtils.isEmpty(fee)){
						newPostage += Double.parseDouble(fee);
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Assigned on the main thread in onPostExecute, so readers on the UI thread see the
			// new fee.
			postage = newPostage;
			// tv_toatl shows goods plus postage only. tv_relallprice also subtracts the coupon
			// and, when the box is ticked, the points.
			tv_toatl.setText("￥"+Tools.get2Value(price+postage));
			if (cb_score.isChecked()) {
				tv_relallprice.setText("￥"+Tools.get2Value(price+postage-couponPrice-priceDeduction));
			}else {
				tv_relallprice.setText("￥"+Tools.get2Value(price+postage-couponPrice));
			}
		}
		
	}

	/**
	 * The price parameter hides the field; the dialog gets the server total, subject, order id and
	 * add time, and nothing happens if the dialog was never created.
	 */
	private void showPop(final String price,Date date){
		if(payDialog != null){
			payDialog.setData(price, subject,orderId,date);
		}
	}
	@Override
	public void payFinish() {
		finish();
	}
}
