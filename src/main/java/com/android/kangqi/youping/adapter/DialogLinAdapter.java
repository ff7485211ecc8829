/*
 * Fills a popup list with coupons and lets the user claim one. Each row's background is sized from
 * the screen width, and a header line shows only above the first row. A coupon's state picks the
 * background art and decides whether the "claim" button appears. Tapping that button calls getQuan
 * when the user is logged in and opens ActLogin otherwise. A successful claim toasts a
 * confirmation and calls the DelListener with an empty string, so the owner can reload the list.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class DialogLinAdapter extends SuperAdapter<CouponNewModel> {

    /**
     * Told through delProduct("") after a successful claim; while null, no one is notified.
     */
    private DelListener listener;

    public DialogLinAdapter(Activity activity) {
        super(activity);
    }

    public void setDelListener(DelListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_quan_pop, null);
            holder.tv_lin = (TextView) convertView.findViewById(R.id.tv_lin);
            holder.tv_privce = (TextView) convertView.findViewById(R.id.tv_privce);
            holder.tv_msg1 = (TextView) convertView.findViewById(R.id.tv_msg1);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_lin = (TextView) convertView.findViewById(R.id.tv_lin);
            holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            // The coupon background spans the screen width minus 20dp and keeps a 600:170 ratio,
            // with integer division. For example, mWidth 1080 with 20dp = 60px gives width 1020
            // and height 1020*170/600 = 289. This runs only at inflation because the size does not
            // vary per item.
            ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
            int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 20);
            param.width = width;
            param.height = width * 170 / 600;
            holder.ll_bg.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled first row may be reused lower in the
        // list.
        if (position == 0) {
            holder.tv_top.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top.setVisibility(View.GONE);
        }
        final CouponNewModel bean = getItem(position);
        if (bean != null) {
            // Concatenating with "" hands setText a String whatever type getPrice returns.
            holder.tv_privce.setText(bean.getPrice() + "");
            holder.tv_msg1.setText(bean.getLimitTips());
            // Shown as start date, "至", end time.
            holder.tv_time.setText(bean.getStartDate() + "至" + bean.getEndTime());
            if (bean.isPlatform()) {
                holder.tv_shop.setText("全场通用");
            } else {
                holder.tv_shop.setText("仅限" + bean.getShopName() + "使用");
            }

            // Only state -1 shows the claim button and gives it a handler; every other state hides
            // it. States 1, 2, 3 and the default branch also clear the handler, while state 0
            // leaves it set. The default branch sets no background.
            switch (bean.getState()) {
                case -1:  // 未领取
                    holder.ll_bg.setBackgroundResource(R.drawable.yellowbg_w);
                    holder.tv_lin.setVisibility(View.VISIBLE);
                    holder.tv_lin.setText("立即\n领取");
                    holder.tv_lin.setTextColor(Color.parseColor("#f9994d"));
                    holder.tv_lin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a login the user goes to the login screen instead, and the
                            // claim is not retried afterwards.
                            if (ShareCookie.isLoginAuth()) {
                                getQuan(bean.getId());
                            } else {
                                Intent intent = new Intent(mConText, ActLogin.class);
                                mConText.startActivity(intent);
                            }
                        }
                    });
                    break;
                case 0:
                    holder.ll_bg.setBackgroundResource(R.drawable.quan_yellow_got);
                    holder.tv_lin.setVisibility(View.GONE);
                    break;
                case 1: // 已经使用
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ysy);
                    holder.tv_lin.setVisibility(View.GONE);
                    holder.tv_lin.setOnClickListener(null);
                    break;
                case 2: // 已经过期
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ygq);
                    holder.tv_lin.setVisibility(View.GONE);
                    holder.tv_lin.setOnClickListener(null);
                    break;

                case 3:
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_wl02);
                    holder.tv_lin.setVisibility(View.GONE);
                    holder.tv_lin.setOnClickListener(null);
                    break;
                default:
                    holder.tv_lin.setVisibility(View.GONE);
                    holder.tv_lin.setOnClickListener(null);
                    break;
            }
        }

        // The empty handler makes the whole row clickable, so a tap on the row does nothing here
        // and is taken by the row rather than by the list's item-click handling.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches one coupon row's views so that rebinding a recycled row needs no lookups.
     */
    class ViewHolder {
        private TextView tv_top;
        private TextView tv_lin;
        private TextView tv_privce;
        private TextView tv_msg1;
        private TextView tv_time;
        private LinearLayout ll_bg;
        private TextView tv_shop;

    }

    /**
     * Sends a GET to getCoupons.htm with the token and coupon id. The waiting dialog opens in
     * onHttpStarted, and both callbacks close it.
     */
    private void getQuan(String couponsId) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("couponsId", couponsId);
        client.get(IpAddress.getUrl("/getCoupons.htm"), params,
                new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {
                        showWaitingDialog("加载中...");
                    }

                    @Override
                    public void onHttpSuccess(Object obj) {
                        // The parsed reply is not read; a fixed success text is toasted and the
                        // listener is notified.
                        StringEntity model = (StringEntity) obj;
                        ToastUtil.showMessage("领取成功");
                        dismissWaitingDialog();
                        if (listener != null) {
                            listener.delProduct("");
                        }
                    }

                    @Override
                    public void onHttpFailure(Exception arg0, String arg1) {
                        dismissWaitingDialog();
                        ToastUtil.showError(arg1);
                    }
                }, StringEntity.class);
    }
}
