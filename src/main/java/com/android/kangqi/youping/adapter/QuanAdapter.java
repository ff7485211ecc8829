/*
 * Renders CouponNewModel records as coupon cards whose background reflects each coupon's state.
 * getView inflates or reuses a row via ViewHolder, sizes the card to the screen width, and fills
 * price, limit tips, the validity range and whether the coupon is storewide or limited to one
 * shop.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.util.DensityUtil;

public class QuanAdapter extends SuperAdapter<CouponNewModel> {

    public QuanAdapter(Activity conText) {
        super(conText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_quan, null);
            holder.tv_privce = (TextView) convertView
                    .findViewById(R.id.tv_privce);
            holder.tv_msg1 = (TextView) convertView.findViewById(R.id.tv_msg1);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            // Card width is screen width less 20dp with a 600:170 shape; a 1060-pixel width gives
            // 1060*170/600 = 300, the fraction dropped by integer division.
            ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
            int width = BaseApplication.mWidth
                    - DensityUtil.dip2px(mConText, 20f);
            param.width = width;
            param.height = width * 170 / 600;
            holder.ll_bg.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponNewModel bean = getItem(position);
        if (bean != null) {
            // Concatenating with "" turns the price into text before it is set.
            holder.tv_privce.setText(bean.getPrice() + "");
            holder.tv_msg1.setText(bean.getLimitTips());
            // The validity range is shown as start date, a tilde, then end time.
            holder.tv_time.setText(bean.getStartDate() + "~"
                    + bean.getEndTime());
            // Platform coupons get the fixed "valid storewide" label; others read "only for" the
            // shop name.
            if (bean.isPlatform())
                holder.tv_shop.setText("全场通用");
            else
                holder.tv_shop.setText("仅限" + bean.getShopName() + "使用");
            // States 0, 1 and 2 each have their own drawable and any other value falls back to
            // yellowbg_w, so every bind sets a background and a recycled card never keeps the
            // previous one.
            switch (bean.getState()) {
                case 0:
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_wl02);
                    break;
                case 1:
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ysy);
                    break;
                case 2:
                    holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ygq);
                    break;
                default:
                    holder.ll_bg.setBackgroundResource(R.drawable.yellowbg_w);
                    break;
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches the card's child views so lookups run once per inflated view.
     */
    class ViewHolder {
        private TextView tv_msg1;
        private TextView tv_time;
        private TextView tv_shop;
        private TextView tv_privce;
        private LinearLayout ll_bg;
    }

}
