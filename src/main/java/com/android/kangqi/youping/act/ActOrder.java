/*
 * Runs the checkout screen for the products a cart entity marks as checked. MyTask filters those
 * products in the background and sums the goods price, per-shop subtotals and cart ids. Its result
 * starts two requests: prepareOrder, whose per-shop coupons showTransTask applies before loadQuan
 * picks a platform coupon, and the default-address request, whose address leads getPostage and
 * postageTask to set postage. The shown totals are built from the shared fields price, postage,
 * couponPrice and hynCouponPrice, which the address, invoice and coupon screens change through
 * onActivityResult. check() validates the amount and passes the assembled order fields to
 * submitOrder, whose reply fills the pay dialog.
 */
package com.android.kangqi.youping.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.CouponsEntity;
import com.android.kangqi.youping.model.CouponsModel;
import com.android.kangqi.youping.model.DefaultAddressEntity;
import com.android.kangqi.youping.model.InvoiceUpModel;
import com.android.kangqi.youping.model.OrderPayDetailEntity;
import com.android.kangqi.youping.model.OrderPayDetailMoldel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.OrderTransFee2Model;
import com.android.kangqi.youping.model.OrderTransFeeEntity;
import com.android.kangqi.youping.model.OrderTransFeeModel;
import com.android.kangqi.youping.model.ParareEntity;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 订单结算
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ActOrder extends BaseActivity implements View.OnClickListener, PayDialogVerson2.PayListener {

    /** 地址返回码 */
    private final int REQUESTCODE_ADDRESS = 1;
    /** 发票返回码 */
    private final int REQUESTCODE_INVOICE = 2;

    /** 使用优惠券返回码 */
    public static final int REQUESTCODE_PROMOTION = 3;
    /** 使用代码使用优惠券返回码 */
    public final static int CODEL_MA = 222;
    /** 使用优惠券返回码 */
    public static final int CODEL_QUAN = 111;
    /** 不使用优惠券 */
    public static final int CODEL_NOUSE = 333;

    // Goods list, filled through the adapter with the per-shop entries that MyTask keeps.
    private MeasureListView lv_pro;
    private ImageView iv_back;
    // tv_post shows the postage text; tv_hytnum shows how many platform coupons are usable, as
    // "N张可用".
    private TextView tv_post, tv_hytnum;
    /** 送货地址选择 */
    LinearLayout ll_address;
    /** 发票选择 */
    private LinearLayout ll_bill;
    /** 优惠卷选择 */
    private LinearLayout ll_promotion;
    /** 订单信息显示 */
    private TextView tv_shipname, tv_tel, tv_address, tv_toatl, tv_bill, tv_relallprice, tv_promotion, tv_priceadd1,
            tv_priceadd2;
    // When checked, check() also subtracts priceDeduction from the amount it validates.
    private CheckBox cb_score;
    // Pressing it runs check(), which submits the order if the address and amount pass.
    private TextView tv_pay;
    // Receives the filtered goods from preare or showTransTask and the raw per-store fees from
    // getPostage.
    private OrderOutAdapter adapter;

    /** 订单的总金额 **/
    private double price = 0;
    /** 运费 **/
    private double postage = 0;
    /** 积分定可抵扣的金额 **/
    private double priceDeduction = 0;
    /** 优惠卷价格 */
    private double couponPrice = 0;
    /** 优惠码抵扣金额 */
    private double hynCouponPrice = 0;
    /** 购物车商品ID集合 **/
    private String ids;
    /** 商品信息类 **/
    private ShopingCardEntity entity;
    /** 支付订单号 */
    private String orderId;
    /** 支付总金额 */
    private String totalPrice;
    /** 支付的商品名 **/
    private String subject;
    /** 积分 **/
    private String integral;
    /** 使用优惠券号码 */
    private String couponId;
    /** 是否用优惠券 */
    private int type;

    // Created in onCreate only when the cart extra is present; showPop fills it after an order is
    // created, and its PayListener callback is payFinish.
    private PayDialogVerson2 payDialog;

    /** 收货地址信息 **/
    private AddressModel addressModel;
    /** 发票信息 **/
    private InvoiceUpModel invoModel;

    /** 增值税 主营集合 */
    private ArrayList<String> zzs_inList = new ArrayList<String>();

    /** 各店铺金额 */
    private HashMap<String, Double> storePrice;

    // Set to true once SubmitOrder returns a body. Both back paths then open the order list
    // instead of just finishing.
    private boolean orderSuccess = false;

    /** 现货商品集合 */
    private ArrayList<ShoppingCartModel> goods = new ArrayList<ShoppingCartModel>();
    /** 优惠卷集合 */
    private HashMap<String, String> couponListMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order);
        initView();
        Intent intent = getIntent();
        // The cart arrives as a serializable extra under "name". Without it there is nothing to
        // check out, so the screen closes at once.
        if (intent.hasExtra("name")) {
            entity = (ShopingCardEntity) intent.getSerializableExtra("name");
            new MyTask(entity).execute();
            // The dialog is built only on this branch, which is why showPop checks it for null.
            payDialog = new PayDialogVerson2(this);
            payDialog.setPayListener(this);
        } else {
            finish();
        }
    }

    // Binds the views and registers this activity as the click listener for the address, invoice,
    // coupon, pay and back views.
    private void initView() {
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_hytnum = (TextView) findViewById(R.id.tv_hytnum);
        tv_priceadd2 = (TextView) findViewById(R.id.tv_priceadd2);
        tv_priceadd1 = (TextView) findViewById(R.id.tv_priceadd1);
        SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
        st_title.setTitle("结算中心");
        st_title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: after an order has been created, leaving goes to the
                // order list.
                if (orderSuccess) {
                    showActivity(ActGoodsOrder.class, true);
                } else {
                    finish();
                }
            }
        });
        tv_priceadd2.setOnClickListener(this);
        tv_promotion = (TextView) findViewById(R.id.tv_promotion);

        lv_pro = (MeasureListView) findViewById(R.id.ml_goods);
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

        cb_score = (CheckBox) findViewById(R.id.cb_score);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_relallprice = (TextView) findViewById(R.id.tv_relallprice);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);

        adapter = new OrderOutAdapter(this);
        lv_pro.setAdapter(adapter);

        ll_address.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; each picker is started for a result, which onActivityResult
        // matches by its request code.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_address:
                // The current address id goes along as "ToAddress"; on the first visit no address
                // may be loaded yet, and then the extra is omitted.
                Intent intent = new Intent(this, ActAddressListChose.class);
                if (addressModel != null) {
                    intent.putExtra("ToAddress", addressModel.getAddressId());
                }
                startActivityForResult(intent, REQUESTCODE_ADDRESS);
                break;
            case R.id.tv_pay:
                check();
                break;
            case R.id.tv_priceadd2:
                // ids is set only when MyTask finishes, so until then the platform coupon picker
                // cannot open and a "calculating" toast is shown.
                if (StringUtil.isEmpty(ids)) {
                    ToastUtil.showMessage("正在计算价格...");
                    return;
                }
                Intent intent4 = new Intent(this, ActUseQuan.class);
                // Passes the amount left after per-shop coupons. For example, price 120 and
                // couponPrice 20 send the value Tools.get2Value makes of 100.
                intent4.putExtra("data", Tools.get2Value(price - couponPrice));
                intent4.putExtra("_city", couponId);
                // The current platform coupon goes as "_city" so the picker can know it;
                // "saveLOGIN" is sent as "-1".
                intent4.putExtra("saveLOGIN", "-1");
                startActivityForResult(intent4, REQUESTCODE_PROMOTION);
                break;
            case R.id.ll_bill:
                Intent intent2 = new Intent(this, ActInvoice.class);
                // Passes the names of checked products whose getIsZInvoice is 0, collected by
                // MyTask.
                intent2.putStringArrayListExtra("data", zzs_inList);
                startActivityForResult(intent2, REQUESTCODE_INVOICE);
                break;
        }
    }

    /**
     * 设置地址信息
     * 
     * @param data
     */
    private void initAddress(AddressModel data) {
        // A null address changes nothing; postage is fetched only when an address is shown.
        if (data != null) {
            tv_shipname.setText(data.getShipName());
            tv_tel.setText(data.getPhoneNumber());
            // Joins province, city, section and street with no separator, each passed through
            // StringUtils.getDefaultString.
            tv_address.setText(new StringBuilder(String.valueOf(StringUtils.getDefaultString(data.getProvinceName())))
                    .append(StringUtils.getDefaultString(data.getCityName()))
                    .append(StringUtils.getDefaultString(data.getSectionName()))
                    .append(StringUtils.getDefaultString(data.getStreet())).toString());
            // Postage depends on both the cart ids and the address, so each new address triggers a
            // fresh fee request.
            getPostage(ids, data.getAddressId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart first by resultCode and then by request code, and the pay result
        // is read from whatever OK result is not matched earlier.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // The address picker returns its choice under "data". It is stored in ShareCookie for
            // this user before being shown and priced.
            if (requestCode == REQUESTCODE_ADDRESS && data.hasExtra("data")) {
                addressModel = (AddressModel) data.getSerializableExtra("data");
                ShareCookie.saveAddress(ShareCookie.getUserId(), addressModel);
                initAddress(addressModel);
            } else if (requestCode == REQUESTCODE_INVOICE && data.hasExtra("name")) {
                // The invoice screen returns its model under "name". The label joins type, object,
                // head and content with single spaces.
                invoModel = (InvoiceUpModel) data.getSerializableExtra("name");
                if (invoModel != null) {
                    tv_bill.setText(new StringBuilder(String.valueOf(getInvoiceType(invoModel.getType()))).append(" ")
                            .append(getInvoiceObject(invoModel.getTitleType())).append(" ").append(invoModel.getHead())
                            .append(" ").append(invoModel.getContent()).toString());
                }
            } else if (requestCode == REQUESTCODE_PROMOTION) {
                // The coupon picker returns the chosen coupon under "_city" and the count of
                // usable coupons under "name".
                CouponNewModel model = (CouponNewModel) data.getSerializableExtra("_city");
                int size = data.getIntExtra("name", 0);
                if (model != null) {
                    String val = String.valueOf(model.getPrice());
                    // A platform coupon replaces hynCouponPrice directly; a shop coupon instead
                    // goes through ChangeQuanTask, which reassigns it and recomputes the totals.
                    if (model.isPlatform()) {
                        tv_hytnum.setText(size + "张可用");
                        couponId = model.getCouponsRecordId();
                        if (!StringUtils.isEmpty(val)) {
                            // DecimalFormat("#") drops the decimals, using the default half-even
                            // rounding: 12.5 becomes 12, 13.5 becomes 14 and 9.6 becomes 10.
                            DecimalFormat df = new DecimalFormat("#");
                            String sPrice = df.format(Double.parseDouble(val));
                            hynCouponPrice = Double.parseDouble(sPrice);
                            // The subtotal line leaves out the platform coupon, while the final
                            // total takes it off. For example, price 200, postage 10, couponPrice
                            // 15 and hynCouponPrice 20 show 195 and 175.
                            tv_priceadd1.setText("￥" + Tools.get2Value(price - couponPrice + postage));
                            tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
                            tv_priceadd2.setTextColor(getResources().getColor(R.color.font_red));
                            tv_priceadd2.setText("-￥" + hynCouponPrice);
                            tv_relallprice.setText("￥"
                                    + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
                        }
                        // A coupon picked from the list: check() sends it as "coupon".
                        type = CODEL_QUAN;
                    } else {
                        // An empty shopId means ChangeQuanTask only applies this model and clears
                        // nothing.
                        new ChangeQuanTask(model, "").execute();
                    }
                }
            } else if (data != null) {
                // Any OK result not handled above is read as a payment result under "pay_result";
                // success, fail and cancel each show a toast and open the order list.
                String payResult = data.getExtras().getString("pay_result");
                if (payResult.equalsIgnoreCase("success")) {
                    ToastUtil.showMessage("银联支付成功！");
                    showActivity(ActGoodsOrder.class, true);
                } else if (payResult.equalsIgnoreCase("fail")) {
                    ToastUtil.showMessage("银联支付失败！");
                    showActivity(ActGoodsOrder.class, true);
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    ToastUtil.showMessage("用户取消了银联支付");
                    showActivity(ActGoodsOrder.class, true);
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode && (data != null || requestCode == REQUESTCODE_INVOICE)) {
            if (requestCode == REQUESTCODE_INVOICE) {
                // Clearing the model makes check() send subisinvoice 0.
                invoModel = null;
                tv_bill.setText("不需要发票");
            } else if (requestCode == REQUESTCODE_PROMOTION) {
                String shopId = data.getStringExtra("action");
                int size = data.getIntExtra("name", 0);
                // When "back" is true, only the usable-coupon count is refreshed and the current
                // coupon choice stays.
                boolean back = data.getBooleanExtra("back", false);
                tv_hytnum.setText(size + "张可用");
                if (!back) {
                    // The shop id "-1" stands for the platform coupon. Dropping it sets
                    // hynCouponPrice to 0, clears couponId and redraws the totals.
                    if ("-1".equals(shopId)) {
                        tv_priceadd2.setTextColor(getResources().getColor(R.color.font_title_second));
                        tv_priceadd2.setText("不使用优惠券");
                        hynCouponPrice = 0;
                        couponId = "";
                        tv_priceadd1.setText("￥" + Tools.get2Value(price - couponPrice + postage));
                        tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
                        tv_relallprice.setText("￥"
                                + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
                    } else {
                        // Any other shop id removes that shop's coupon through ChangeQuanTask.
                        new ChangeQuanTask(null, shopId).execute();
                    }
                    // With CODEL_NOUSE, check() adds neither "coupon" nor "couponCode" to the
                    // order.
                    type = CODEL_NOUSE;
                }
            }
        }
    }

    /**
     * 订单准备接口
     * 
     * @param goodsCartIds 购物车商品
     */
    private void preare(String goodsCartIds) {
        // Asks prepareOrder for the coupons that apply to these cart ids; the shared client runs
        // the request and calls back with a parsed ParareEntity.
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("goodsCartIds", goodsCartIds);
        params.put("token", ShareCookie.getToken());

        httpClient.post(IpAddress.getUrl("/prepareOrder.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object t) {
                // This closes the waiting dialog that onHttpStarted opened.
                dismissWaitingDialog();
                ParareEntity data = (ParareEntity) t;
                if (data != null) {
                    OrderTransFee2Model model = data.getData();
                    if (model != null) {
                        ArrayList<CouponNewModel> forms = model.getPlatformCouponsResult();
                        // The platform coupon list goes to showTransTask, which matches each
                        // coupon to a shop by shopId and then shows the goods.
                        new showTransTask(forms).execute();
                    } else {
                        // Without a data model, the goods are shown with no per-shop coupons and
                        // no platform coupon lookup.
                        adapter.putNewData(goods);
                    }
                } else {
                    adapter.putNewData(goods);
                }
            }

            @Override
            public void onHttpStarted() {
                showWaitingDialog();
            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                ToastUtil.showMessage(msg);
                dismissWaitingDialog();
                // Even on failure the checked goods are still listed.
                adapter.putNewData(goods);
            }
        }, ParareEntity.class);

    }

    /** 获取优惠卷 */
    private String getCouponValue() {
        // Joins the coupon record ids kept per shop into one comma-separated string, and returns
        // an empty string when there are none.
        if (couponListMap == null || couponListMap.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set<String> keySet = couponListMap.keySet();
        // The order follows HashMap key iteration. For example, shops A→"c1" and B→"c2" give
        // "c1,c2" or "c2,c1".
        for (Object string : keySet) {
            String value = couponListMap.get(string);
            sb.append(value);
            sb.append(",");
        }
        String list = sb.toString();
        // Removes the trailing comma left by the loop.
        if (list.length() > 0) {
            list = list.substring(0, list.length() - 1);
        }
        return list;
    }

    /**
     * 获取某个订单的运费接口
     * 
     * @param goodsCartIds 购物车id
     * @param addressId 地址id
     */
    private void getPostage(String goodsCartIds, String addressId) {
        // Requests per-store transport fees for the given cart ids and address. onHttpStarted does
        // nothing, so no waiting dialog is involved.
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("goodsCartIds", goodsCartIds);
        params.put("addressId", addressId);
        params.put("token", ShareCookie.getToken());

        httpClient.post(IpAddress.getUrl("/OrderTransFee.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object t) {
                OrderTransFeeEntity data = (OrderTransFeeEntity) t;
                if (data != null) {
                    ArrayList<OrderTransFeeModel> orderTransFee = data.getData();
                    if (orderTransFee != null) {
                        // The adapter gets the raw per-store fees, and postageTask sums them into
                        // postage anew.
                        adapter.putPostage(orderTransFee);
                        new postageTask(orderTransFee).execute();
                    }
                }
            }

            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                // On failure, postage keeps its previous value and the totals stay as they are.
                ToastUtil.showMessage(msg);
            }
        }, OrderTransFeeEntity.class);
    }

    private void check() {
        // This amount is only validated here and is not sent; it does not subtract hynCouponPrice.
        // For example, 50 + 8 − 10 = 48 passes, while a per-shop coupon of 58 gives 0 and is
        // rejected.
        double pay;
        if (cb_score.isChecked()) {
            pay = price + postage - priceDeduction - couponPrice;
        } else {
            pay = price + postage - couponPrice;
        }
        // The address is checked first, so with no address the amount is not judged.
        if (addressModel == null) {
            ToastUtil.showMessage("请选择收货地址");
        } else if (0.00 >= pay) {
            ToastUtil.showMessage("支付价格不能小于0元");
        } else {
            HttpParams params = new HttpParams();
            // The platform coupon id goes as "hyt_coupon" whenever one is set, whatever type is.
            if (!StringUtil.isEmpty(couponId)) {
                params.put("hyt_coupon", couponId);
            }
            // Per-shop coupon record ids, or an empty string when no shop has one.
            params.put("couponList", getCouponValue());
            params.put("addressId", addressModel.getAddressId());
            params.put("goodsCartIds", ids);
            params.put("token", ShareCookie.getToken());
            // CODEL_MA sends coupon 0 plus the id as couponCode; CODEL_QUAN sends the id as
            // coupon; any other type sends neither.
            if (type == CODEL_MA) {
                params.put("coupon", 0);
                params.put("couponCode", couponId);
            } else if (type == CODEL_QUAN) {
                params.put("coupon", couponId);
            }
            params.put("integral", "-1");
            // subisinvoice is 1 only when an invoice model is set. A common invoice sends title
            // and content; any other type sends the company and bank details.
            if (invoModel == null) {
                params.put("subisinvoice", 0);
            } else {
                params.put("subisinvoice", 1);
                if (invoModel.getType() == Contant.INVOICETYPE_COMMON) {
                    params.put("invoiceType", invoModel.getType());
                    params.put("invoiceObject", invoModel.getTitleType());
                    params.put("invoiceTitle", invoModel.getHead());
                    params.put("invoiceContent", invoModel.getContent());
                } else {
                    params.put("invoiceType", invoModel.getType());
                    params.put("invoiceObject", invoModel.getTitleType());
                    params.put("companyName", invoModel.getCompanyName());
                    params.put("companyAddress", invoModel.getCompanyAddress());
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
     * 我的默认地址
     */
    private void getDefaultAddress() {
        // The dialog is shown before posting, because onHttpStarted is empty here.
        showWaitingDialog();
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        httpClient.post(IpAddress.getUrl("/MyDefaultAddress.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object t) {
                dismissWaitingDialog();
                DefaultAddressEntity entity = (DefaultAddressEntity) t;
                // A default address is applied only if none has been picked yet, so a choice the
                // user makes while this request runs is not overwritten.
                if (entity != null && addressModel == null) {
                    addressModel = entity.getData();
                    initAddress(addressModel);
                }
            }

            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                dismissWaitingDialog();
                ToastUtil.showMessage(msg);
            }
        }, DefaultAddressEntity.class);
    }

    // Posts the assembled order fields to SubmitOrder and shows a waiting dialog until the reply
    // arrives.
    private void submitOrder(HttpParams params) {
        showWaitingDialog();
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        httpClient.post(IpAddress.getUrl("/SubmitOrder.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object t) {
                dismissWaitingDialog();
                OrderPayDetailEntity entity = (OrderPayDetailEntity) t;
                // Any non-null reply counts as a created order: back navigation changes and the
                // cart count for this user is cleared, even when no pay data comes back.
                if (entity != null) {
                    orderSuccess = true;
                    ToastUtil.showMessage("订单创建成功!");
                    OrderPayDetailMoldel model = entity.getData();
                    if (model != null) {
                        orderId = model.getOrderId();
                        totalPrice = model.getOrderTotalPrice();
                        // The pay dialog gets the server's total price and add time, not the
                        // locally computed amount.
                        showPop(totalPrice, model.getAddTime());
                    }
                    Contant.delShopCardNum(ShareCookie.getUserId());
                }
                // Runs after every successful reply, including a null body; saveInvoce itself
                // skips a null invoice.
                saveInvoce();
            }

            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                dismissWaitingDialog();
                ToastUtil.showMessage(msg);
            }
        }, OrderPayDetailEntity.class);
    }

    // Keeps the last used invoice under the key userId + "_last_invoce".
    private void saveInvoce() {
        if (invoModel != null) {
            ShareCookie.saveObject(invoModel, ShareCookie.getUserId() + "_last_invoce");
        }
    }

    /** 获取发票类型 */
    private String getInvoiceType(int invoiceType) {
        // Maps the invoice type constant to its label; any other value gives an empty string.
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

    /** 获取发票对象 */
    private String getInvoiceObject(int invoiceObject) {
        // Maps personal or company to its label; any other value gives an empty string.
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

    // Passes the price, the subject built by MyTask and the orderId stored by submitOrder to the
    // dialog, if one exists.
    private void showPop(String price, Date date) {
        if (payDialog != null) {
            payDialog.setData(price, subject, orderId, date);
        }
    }

    @Override
    public void onBackPressed() {
        // After an order, leaving opens the order list; super.onBackPressed then runs on both
        // paths.
        if (orderSuccess) {
            showActivity(ActGoodsOrder.class, true);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void payFinish() {
        // Called by the pay dialog once payment is done, and opens the order list.
        showActivity(ActGoodsOrder.class, true);
    }

    // Builds the checkout data from the cart off the UI thread and returns the checked cart ids
    // joined by commas.
    class MyTask extends AsyncTask<Void, Void, String> {

        private ShopingCardEntity entity;

        public MyTask(ShopingCardEntity entity) {
            super();
            this.entity = entity;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Per-shop subtotals are rebuilt from scratch on each run.
            storePrice = new HashMap<String, Double>();
            ArrayList<ShoppingCartModel> data = entity.getData();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                ShoppingCartModel bean = data.get(i);
                String shopId = bean.getShopId();
                ArrayList<OrderProductModel> models = bean.getOrderProduct();

                ArrayList<OrderProductModel> newModels = new ArrayList<OrderProductModel>();
                double onePrice = 0;
                for (int j = 0; j < models.size(); j++) {
                    OrderProductModel model = models.get(j);
                    // Only checked products count toward ids, price, subject, invoice names and
                    // shop subtotals.
                    if (model.isChecked()) {
                        sb.append(model.getOrderProductId());
                        sb.append(",");
                        newModels.add(model);
                        // Line price is quantity times the unit price rounded by
                        // SearchUtil.get2Value; for example, 3 × 19.99 gives 59.97.
                        double oneProductPrice = model.getNumber()
                                * SearchUtil.get2Value(Double.parseDouble(model.getRealPrice()));
                        // Adds into the activity's price field, which starts at 0. GetPriceTask
                        // later replaces it with the sum of shop subtotals.
                        price += oneProductPrice;
                        onePrice += oneProductPrice;
                        SimpleProductModel sm = model.getSimpleProduct();
                        // The pay subject is the first named product followed by "等商品".
                        if (StringUtils.isEmpty(subject) && sm != null) {
                            subject = new StringBuilder(String.valueOf(sm.getProductName())).append("等商品").toString();
                        }

                        // Products with getIsZInvoice 0 are listed for the invoice screen.
                        if (model.getIsZInvoice() == 0 && sm != null) {
                            zzs_inList.add(sm.getProductName());
                        }

                        Double oneStorePriceCount = 0d;
                        if (storePrice.containsKey(shopId)) {
                            oneStorePriceCount = storePrice.get(shopId);
                        }
                        oneStorePriceCount += oneProductPrice;
                        storePrice.put(shopId, oneStorePriceCount);
                    }
                    // Set on each inner pass, so after the last product it holds the shop's
                    // subtotal of checked items; GetPriceTask re-sums these values.
                    bean.setTotalPrice(String.valueOf(SearchUtil.get2Value(onePrice)));
                }
                // A shop with no checked products is dropped; a kept shop carries only its checked
                // products.
                if (newModels.size() > 0) {
                    bean.setOrderProduct(newModels);
                    goods.add(bean);
                }
            }
            // Removes the trailing comma, so "11,12," becomes "11,12".
            String ids = sb.toString();
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }
            return ids;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result means nothing was checked, and the screen closes.
            ids = result;
            if (StringUtils.isEmpty(result)) {
                finish();
            } else {
                // The coupon preparation and the default-address lookup start together; each
                // updates the totals when it returns.
                preare(result);
                getDefaultAddress();
            }
        }
    }

    // Gives each kept shop the platform coupons whose shopId matches it, then shows the goods and
    // looks up the platform coupon.
    class showTransTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<CouponNewModel> forms;

        public showTransTask(ArrayList<CouponNewModel> forms) {
            super();
            this.forms = forms;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With no coupon list, couponPrice is set to 0; onPostExecute still runs, so the goods
            // are shown and loadQuan is called.
            if (forms == null) {
                couponPrice = 0;
                return null;
            }

            for (int i = 0; i < goods.size(); i++) {
                ShoppingCartModel good = goods.get(i);
                if (good != null) {
                    for (int j = 0; j < forms.size(); j++) {
                        CouponNewModel form = forms.get(j);
                        if (form != null) {
                            if (form.getShopId().equals(good.getShopId())) {
                                // The map keeps one record id per shop, while every matching
                                // coupon adds its price to couponPrice.
                                couponListMap.put(form.getShopId(), form.getCouponsRecordId());
                                good.setShowQuan(true);
                                good.setQuanModel(form);
                                couponPrice += form.getPrice();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.putNewData(goods);
            // Looks up platform coupons for the amount left after per-shop coupons, with the
            // waiting dialog shown.
            loadQuan(Tools.get2Value(price - couponPrice), true);
            tv_priceadd1.setText("￥" + Tools.get2Value(price + postage - couponPrice));
            tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
            tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice));
        }
    }

    // Recomputes price from each shop's stored subtotal and couponPrice from each shop's current
    // coupon; both sums start at 0 for each instance.
    class GetPriceTask extends AsyncTask<Void, Void, Void> {

        private double price1;
        private double couponPrice1;

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < goods.size(); i++) {
                ShoppingCartModel bean = goods.get(i);
                if (bean != null) {
                    double total = Double.parseDouble(bean.getTotalPrice());
                    price1 += total;
                    CouponNewModel quanModel = bean.getQuanModel();
                    if (quanModel != null) {
                        couponPrice1 += quanModel.getPrice();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The new totals are written on the UI thread before the labels are redrawn.
            couponPrice = couponPrice1;
            price = price1;
            tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
            // The platform coupon is fetched again for the new amount, without a waiting dialog;
            // loadQuan either picks its first coupon or clears the choice.
            loadQuan(Tools.get2Value(price - couponPrice), false);
            tv_priceadd1.setText("￥" + Tools.get2Value(price - couponPrice + postage));
            tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
        }
    }

    // Sums one transport fee per store and then makes that sum the new postage.
    class postageTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<OrderTransFeeModel> list;

        private ArrayList<String> prices = new ArrayList<String>();
        private double newPostage = 0;

        public postageTask(ArrayList<OrderTransFeeModel> list) {
            super();
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            newPostage = 0;
            for (int i = 0; i < list.size(); i++) {
                OrderTransFeeModel bean = list.get(i);
                if (bean != null) {
                    String fee = bean.getTransFee();
                    // Only the first entry for a store id counts, and an empty fee adds nothing.
                    // For example, (s1,"5"), (s1,"7"), (s2,"") sum to 5.
                    if (!prices.contains(bean.getStoreId())) {
                        prices.add(bean.getStoreId());
                        if (!StringUtils.isEmpty(fee)) {
                            newPostage += Double.parseDouble(fee);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            postage = newPostage;
            // tv_toatl shows the goods price alone, before postage and coupons.
            tv_toatl.setText("￥" + Tools.get2Value(price));
            tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
            tv_priceadd1.setText("￥" + Tools.get2Value(price + postage - couponPrice));
            tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
        }
    }

    // Applies a chosen shop coupon, or removes one shop's coupon, on the shop entries and in
    // couponListMap.
    class ChangeQuanTask extends AsyncTask<Void, Void, Void> {

        private String shopId;
        private CouponNewModel model;

        public ChangeQuanTask(CouponNewModel model, String shopId) {
            super();
            this.model = model;
            this.shopId = shopId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < goods.size(); i++) {
                ShoppingCartModel bean = goods.get(i);
                if (bean != null) {
                    // A non-null model is set on the shop whose id matches its shopId, and its
                    // record id replaces that shop's entry in the map.
                    if (model != null) {
                        if (bean.getShopId().equals(model.getShopId())) {
                            bean.setQuanModel(model);
                            couponListMap.put(model.getShopId(), model.getCouponsRecordId());
                        }
                    }
                    // A non-empty shopId clears that shop's coupon and its map entry.
                    if (!StringUtil.isEmpty(shopId)) {
                        if (bean.getShopId().equals(shopId)) {
                            bean.setQuanModel(null);
                            couponListMap.remove(shopId);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is refreshed first; GetPriceTask then rebuilds the totals from the
            // changed shop entries.
            adapter.notifyDataSetChanged();
            new GetPriceTask().execute();
        }
    }

    /** 加载悠品券 */
    private void loadQuan(final String paymoney, final boolean showQuan) {
        // Asks for the user's platform coupons (shopId "-1") that are usable at paymoney.
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("shopId", "-1");
        params.put("paymoney", paymoney);
        httpClient.post(IpAddress.getUrl("/userShopCoupons.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object t) {
                CouponsEntity entity = (CouponsEntity) t;
                if (entity != null) {
                    CouponsModel data = entity.getData();
                    if (data != null) {
                        ArrayList<CouponNewModel> list = data.getCoupons();
                        if (list != null && list.size() > 0) {
                            // The first returned coupon is picked automatically: its id becomes
                            // couponId and its price hynCouponPrice. The type field is left
                            // unchanged.
                            CouponNewModel bean = list.get(0);
                            couponId = bean.getCouponsRecordId();
                            hynCouponPrice = bean.getPrice();
                            tv_priceadd2.setTextColor(getResources().getColor(R.color.font_red));
                            tv_priceadd2.setText("-￥" + hynCouponPrice);
                            tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
                            tv_priceadd1.setText("￥" + Tools.get2Value(price + postage - couponPrice));
                            tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
                            tv_hytnum.setText(list.size() + "张可用");
                        } else {
                            // No usable coupons resets the platform coupon through showPrice.
                            showPrice();
                        }
                    } else {
                        showPrice();
                    }
                }
                // A null body leaves the coupon state as it was; the dialog is still dismissed.
                dismissWaitingDialog();
            }

            @Override
            public void onHttpStarted() {
                // The dialog is shown only on the first load, from showTransTask.
                if (showQuan) {
                    showWaitingDialog();
                }
            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                dismissWaitingDialog();
            }
        }, CouponsEntity.class);
    }

    // Clears the platform coupon, sets type to CODEL_NOUSE, and redraws both totals with
    // hynCouponPrice at 0.
    private void showPrice() {
        tv_hytnum.setText("0张可用");
        tv_priceadd2.setTextColor(getResources().getColor(R.color.font_title_second));
        tv_priceadd2.setText("不使用优惠券");
        type = CODEL_NOUSE;
        couponId = "";
        hynCouponPrice = 0;
        tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - hynCouponPrice));
        tv_priceadd1.setText("￥" + Tools.get2Value(price + postage - couponPrice));
        tv_post.setText("(" + DensityUtil.ShowPost(postage) + ")");
    }
}
