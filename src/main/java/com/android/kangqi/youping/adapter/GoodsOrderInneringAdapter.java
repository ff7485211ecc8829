/*
 * Renders a list of orders, one row per SimpleProductOrderModel, showing the shop name, a status
 * label, product content and action buttons picked by order status. A one-product order shows an
 * image, name and SKU block; any other count shows a horizontal strip of thumbnails fed by the
 * nested PicAdapter. Taps open goods detail directly, and open order detail, review and
 * return-application screens through startActivityForResult with request code 1234. The "confirm
 * receipt" button posts to /ConfirmReceipt.htm, and on success calls the SearchListener passed to
 * setSearchListener so the host can reload the list.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActApplyReturned;
import com.android.kangqi.youping.act.ActCommentContent;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActOrderDetail;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.HorizontalListView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class GoodsOrderInneringAdapter extends SuperAdapter<SimpleProductOrderModel> {

    /**
     * Keeps a row's child views so findViewById runs only when the row is first inflated; it is
     * attached to the row with setTag and read back on reuse.
     */
    class ViewHolder {
        private TextView tv_shopname;
        private TextView tv_paytype;
        private HorizontalListView gl_pic;
        private TextView tv_goodsname;
        private TextView tv_goodstype;
        private TextView tv_orderrecive;
        private TextView tv_orderdetail;
        private LinearLayout ll_msg;
        private ImageView iv_pic;
    }

    /**
     * Each multi-product bind creates a fresh PicAdapter, so this field only refers to the one
     * created for the last such row bound.
     */
    private PicAdapter picAdapter;

    public GoodsOrderInneringAdapter(Activity act) {
        super(act);
    }

    /**
     * Called after a successful receipt confirmation so the owner can refetch orders; when null,
     * the list is not refreshed.
     */
    private SearchListener searchListerner;

    public void setSearchListener(SearchListener sl) {
        searchListerner = sl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText)
                    .inflate(R.layout.item_goodsorder_inner, null);
            holder = new ViewHolder();
            holder.tv_shopname = (TextView) convertView
                    .findViewById(R.id.tv_shopname);
            holder.tv_paytype = (TextView) convertView
                    .findViewById(R.id.tv_paytype);
            holder.gl_pic = (HorizontalListView) convertView
                    .findViewById(R.id.gl_pic);
            holder.tv_goodsname = (TextView) convertView
                    .findViewById(R.id.tv_goodsname);
            holder.tv_goodstype = (TextView) convertView
                    .findViewById(R.id.tv_goodstype);
            holder.tv_orderrecive = (TextView) convertView
                    .findViewById(R.id.tv_orderrecive);
            holder.tv_orderdetail = (TextView) convertView
                    .findViewById(R.id.tv_orderdetail);
            holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SimpleProductOrderModel bean = getItem(position);
        final String status = bean.getOrderStatus();
        if (bean != null) {// 填充数据
            holder.tv_shopname.setText(bean.getShopName());
            holder.tv_paytype.setText(Contant.getStatusValue(bean
                    .getOrderStatus()));
            ArrayList<OrderProductModel> products = bean.getOrderProducts();
            if (products != null) {
                // Only a list of exactly one product gets the detail block; an empty list goes to
                // the else branch and shows a strip with no thumbnails.
                if (products.size() == 1) {// 只有一件商品
                    holder.ll_msg.setVisibility(View.VISIBLE);
                    holder.gl_pic.setVisibility(View.GONE);
                    OrderProductModel model = products.get(0);
                    if (model != null) {
                        final SimpleProductModel product = model.getSimpleProduct();
                        if (product != null) {
                            ImageLoader.getInstance(mConText).loadNetImage(
                                    product.getProductImage(), holder.iv_pic);
                            holder.tv_goodsname.setText(product.getProductName());
                            holder.tv_goodstype.setText(model.getSkuValue());
                            // Tapping the image opens goods detail with the product id under the
                            // "name" extra, using startActivity because no result is needed.
                            holder.iv_pic.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mConText, ActGoodsDetail.class);
                                    intent.putExtra("name", product.getProductId());
                                    mConText.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    holder.ll_msg.setVisibility(View.GONE);
                    holder.gl_pic.setVisibility(View.VISIBLE);
                    // A new adapter per bind keeps a recycled row's strip from sharing data with
                    // the order it showed before.
                    picAdapter = new PicAdapter(mConText);
                    holder.gl_pic.setAdapter(picAdapter);
                    picAdapter.putNewData(products);
                }
            } else {
                // A null product list still swaps in an empty adapter, which clears thumbnails
                // left in the strip by a recycled row.
                holder.ll_msg.setVisibility(View.GONE);
                holder.gl_pic.setVisibility(View.VISIBLE);
                holder.gl_pic.setAdapter(new PicAdapter(mConText));
            }
            // Unpaid and paid orders show no action buttons.
            if (Contant.STATUS_OBLIGATION.equals(status)) {// 待付款
                holder.tv_orderdetail.setVisibility(View.GONE);
                holder.tv_orderrecive.setVisibility(View.GONE);
            } else if (Contant.STATUS_PAY.equals(status)) {// 已付款
                holder.tv_orderdetail.setVisibility(View.GONE);
                holder.tv_orderrecive.setVisibility(View.GONE);
            } else if (Contant.STATUS_SENDOUT.equals(status)) {// 已发货
                holder.tv_orderdetail.setVisibility(View.GONE);
                holder.tv_orderrecive.setVisibility(View.VISIBLE);
                // Styling is set again on every bind because the same button uses grey styling in
                // the return branches, and a recycled row may carry that over.
                holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_clickbg_red);
                holder.tv_orderrecive.setTextColor(mConText.getResources().getColor(R.color.font_red));
                holder.tv_orderrecive.setText("确认收货");
                holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click handler captures this row's bean, so it confirms the order
                        // bound now, not the order the row showed earlier.
                        confirmReceiptAction(bean.getOrderId());
                    }
                });
            } else if (Contant.STATUS_RECEIVING.equals(status)) {// 已收货
                holder.tv_orderdetail.setVisibility(View.VISIBLE);
                holder.tv_orderdetail.setText("去评价");
                holder.tv_orderdetail.setTextColor(mConText.getResources().getColor(R.color.font_red));
                holder.tv_orderdetail.setBackgroundResource(R.drawable.bg_clickbg_red);
                holder.tv_orderdetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mConText, ActCommentContent.class);
                        // Passing the whole model as an extra requires SimpleProductOrderModel to
                        // be Serializable or Parcelable, matching one of the putExtra overloads.
                        intent.putExtra("data", bean);
                        mConText.startActivityForResult(intent, 1234);
                    }
                });
                // A return button appears only when getIsReturns() equals exactly 1; any other
                // value hides it and clears its listener so a recycled row cannot start a return
                // for an earlier order.
                if (1 == bean.getIsReturns()) {
                    holder.tv_orderrecive.setVisibility(View.VISIBLE);
                    holder.tv_orderrecive.setTextColor(mConText.getResources().getColor(R.color.click_color));
                    holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_clickbg);
                    holder.tv_orderrecive.setText("申请退货");
                    holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mConText, ActApplyReturned.class);
                            intent.putExtra("name", bean.getOrderId());
                            mConText.startActivityForResult(intent, 1234);
                        }
                    });
                } else {
                    holder.tv_orderrecive.setVisibility(View.GONE);
                    holder.tv_orderrecive.setOnClickListener(null);
                }
            } else if (Contant.STATUS_CANCELRETURNS.equals(status)) {// 已取消退货申请
                // After a return request has been cancelled, only the return-application button is
                // offered again, with the same grey styling and target screen as the received
                // branch.
                holder.tv_orderrecive.setVisibility(View.VISIBLE);
                holder.tv_orderdetail.setVisibility(View.GONE);
                holder.tv_orderrecive.setTextColor(mConText.getResources().getColor(R.color.click_color));
                holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_clickbg);
                holder.tv_orderrecive.setText("申请退货");
                holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mConText, ActApplyReturned.class);
                        intent.putExtra("name", bean.getOrderId());
                        mConText.startActivityForResult(intent, 1234);
                    }
                });
            } else {
                holder.tv_orderrecive.setVisibility(View.GONE);
                holder.tv_orderdetail.setVisibility(View.GONE);
            }
        }
        // This sits outside the bean null check, so every row, whatever its status, opens order
        // detail for its order id.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mConText, ActOrderDetail.class);
                intent.putExtra("name", bean.getOrderId());
                mConText.startActivityForResult(intent, 1234);
            }
        });
        return convertView;
    }

    /**
     * Supplies the thumbnail strip for multi-product orders: one 70dp-square image per
     * OrderProductModel, and a tap opens that product's detail.
     */
    class PicAdapter extends SuperAdapter<OrderProductModel> {

        public PicAdapter(Activity act) {
            super(act);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
                holder = new ViewHolder1();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                // Size is applied once, at inflation; recycled views keep these layout params, so
                // binding does not resize them.
                ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
                param.width = DensityUtil.dip2px(mConText, 70);
                param.height = DensityUtil.dip2px(mConText, 70);
                holder.iv_pic.setLayoutParams(param);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            OrderProductModel bean = getItem(position);
            // When the product is null, no image load is started and the click handler returns
            // without navigating.
            final SimpleProductModel model = bean.getSimpleProduct();
            if (model != null) {
                ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder.iv_pic);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (model == null) {
                        return;
                    }
                    Intent intent = new Intent(mConText, ActGoodsDetail.class);
                    intent.putExtra("name", model.getProductId());
                    mConText.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder1 {
            private ImageView iv_pic;
        }
    }

    /**
     * Sends a login screen instead when not authenticated, and silently does nothing for an empty
     * orderId. Otherwise it posts the token, the order id and orderType 1 behind a waiting dialog
     * that both the success and the failure callbacks dismiss.
     */
    private void confirmReceiptAction(String orderId) {
        if (!ShareCookie.isLoginAuth()) {
            Intent intent = new Intent(mConText, ActLogin.class);
            mConText.startActivity(intent);
            return;
        }
        if (!StringUtils.isEmpty(orderId)) {
            showWaitingDialog("操作中.....请稍后");
            HttpParams params = new HttpParams();
            params.put("token", ShareCookie.getToken());
            params.put("orderId", orderId);
            params.put("orderType", 1);
            HttpClientAsync.getInstance().post(IpAddress.getUrl("/ConfirmReceipt.htm"), params, new HttpCallBack() {

                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object obj) {
                    // The response is only cast to the type requested in the post call; arriving
                    // at this callback alone is treated as success.
                    BaseEntity base = (BaseEntity) obj;
                    ToastUtil.showMessage("确认收货成功");
                    // The refresh lets the host reload the orders so this one leaves the shipped
                    // state and its confirm button goes away.
                    if (searchListerner != null) {
                        searchListerner.search();
                    }
                    dismissWaitingDialog();
                }

                @Override
                public void onHttpFailure(Exception error, String msg) {
                    // On failure the server or client message is shown, and the list is not
                    // refreshed.
                    ToastUtil.showError(msg);
                    dismissWaitingDialog();
                }
            }, BaseEntity.class);
        }
    }

}
