/*
 * Turns coupon records into list rows and, on a tap, shows a confirm dialog that leads to a shop
 * page or to the home screen. getView builds or reuses a row through ViewHolder, fills its text
 * from the CouponModel and asks getBackGround for one of five background drawables. That
 * background pick is looked up per coupon id through getShareIntValue and is passed to
 * writeShareValue when first made. The row's click handler hands the coupon's shop id to
 * builderDialog, and the confirm button chooses the target screen by whether that id is empty.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.act.ActShopIndex;
import com.android.kangqi.youping.model.CouponModel;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;

import java.text.DecimalFormat;

public class PromotionCodeAdapter extends SuperAdapter<CouponModel> {

    /**
     * SuperAdapter keeps the activity as mConText, which is used here to inflate rows, read colors
     * and start the target activities.
     */
    public PromotionCodeAdapter(Activity conText) {
        super(conText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Lookups, sizing and tagging run only for a freshly inflated view; a recycled
            // convertView already carries its ViewHolder as its tag.
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_promotioncode, null);
            holder = new ViewHolder();
            holder.iv_pic = (TextView) convertView.findViewById(R.id.iv_pic);
            holder.tv_zkm = (TextView) convertView.findViewById(R.id.tv_zkm);
            holder.tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_zkmToast = (TextView) convertView
                    .findViewById(R.id.tv_zkmToast);
            // The coupon background spans the screen width less 20dp with a 65:21 shape; a
            // 1060-pixel width gives 1060*21/65 = 342, integer division dropping the fraction.
            ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
            int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 20f);
            param.width = width;
            param.height = width * 21 / 65;
            holder.ll_bg.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponModel bean = getItem(position);
        // The "#" pattern prints no fraction digits, so an amount string "50.00" is shown as "50".
        DecimalFormat df = new DecimalFormat("#");
        if (bean != null) {
            String couponOrderAmount = bean.getCouponOrderAmount();
            String couponAmount = bean.getCouponAmount();
            holder.tv_time.setText("过期时间：" + bean.getEndTime());
            // Type 1 shows the coupon number in yellow with the hint view visible; any other type
            // hides the hint and shows the minimum order amount in white. Both branches set
            // visibility and color so a recycled row never keeps the other type's look.
            if (bean.getCouponType() == 1) {
                holder.tv_zkmToast.setVisibility(View.VISIBLE);
                holder.tv_zkm.setTextColor(mConText.getResources().getColor(
                        R.color.font_yellow));
                holder.tv_zkm.setText(bean.getCouponNo());
            } else {
                holder.tv_zkmToast.setVisibility(View.GONE);
                holder.tv_zkm.setTextColor(mConText.getResources().getColor(
                        R.color.font_white));
                // The minimum amount must be numeric text for parseDouble; an empty value clears
                // the text so a reused row does not show an earlier coupon's condition.
                if (!StringUtils.isEmpty(couponOrderAmount))
                    holder.tv_zkm.setText("订单满"
                            + df.format(Double.parseDouble(couponOrderAmount))
                            + "元可使用");
                else
                    holder.tv_zkm.setText("");
            }
            holder.tv_ty.setText(bean.getShopName());
            if (!StringUtils.isEmpty(couponAmount))
                holder.iv_pic.setText((df.format(Double
                        .parseDouble(couponAmount))) + "元");
            else
                holder.iv_pic.setText("");
            // The background is chosen from the coupon id, so once a pick is stored the same
            // coupon gets the same drawable on every bind.
            int id = getBackGround(bean.getCouponId());
            holder.ll_bg.setBackgroundResource(id);
            // A fresh listener is attached on every bind so the captured bean matches the item now
            // at this position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    builderDialog(bean.getShopId());
                }
            });
        }
        return convertView;
    }

    /**
     * Returns a drawable resource id. A stored value of -1 means no pick yet: Math.random() lies
     * in [0,1), so 1 + r*5 lies in [1,6) and the cast yields 1 to 5; r = 0.73 gives 4.65, then 4,
     * then bg_quan04. Any stored value outside 1 to 5 falls to the default drawable. The variable
     * holds the pick first and the resource id after the switch.
     */
    private int getBackGround(String couponId) {
        int name = getShareIntValue(couponId);
        if (name == -1) {
            name = (int) (1 + Math.random() * (5));
            writeShareValue(couponId, name);
        }
        switch (name) {
            case 1:
                name = R.drawable.bg_quan01;
                break;
            case 2:
                name = R.drawable.bg_quan02;
                break;
            case 3:
                name = R.drawable.bg_quan03;
                break;
            case 4:
                name = R.drawable.bg_quan04;
                break;
            case 5:
                name = R.drawable.bg_quan05;
                break;
            default:
                name = R.drawable.bg_quan01;
        }
        return name;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view.
     */
    class ViewHolder {
        private TextView iv_pic;
        private TextView tv_zkm;
        private TextView tv_ty;
        private TextView tv_zkmToast;
        private TextView tv_time;
        private LinearLayout ll_bg;
    }

    /**
     * Builds and shows a two-button confirm dialog for the given shop id; nothing is kept after it
     * closes.
     */
    private void builderDialog(final String shopId) {
        final AppDetelDialog factory = new AppDetelDialog(mConText,
                R.style.dialogstyle);
        View view = LayoutInflater.from(mConText).inflate(
                R.layout.layout_deteldialog, null);
        factory.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        // Of the dialog layout only the first text line and the two buttons are used here.
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);
        tv_first.setVisibility(View.VISIBLE);
        // The prompt reads "go shopping now" for an empty shop id and "go shopping at the store
        // now" otherwise, matching where the confirm button leads.
        if(StringUtils.isEmpty(shopId))
        tv_first.setText("马上去购物");
        else
        tv_first.setText("马上去店铺购物");
        tv_cancel.setText("取消");
        tv_sure.setText("确定");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                factory.dismiss();
            }

        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before navigating so it does not stay over the activity
                // being left.
                factory.dismiss();
                if (!StringUtils.isEmpty(shopId)) {
                    Intent intent = new Intent(mConText,
                            ActShopIndex.class);
                    // The shop id travels under the extra key "name".
                    intent.putExtra("name", shopId);

                    mConText.startActivity(intent);
                } else {
                    Intent intent = new Intent(mConText, ActHome.class);
                    mConText.startActivity(intent);
                }

            }
        });
        factory.show();

    }
}
