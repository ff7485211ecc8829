/*
 * Shows brand icons in a grid. Each cell's width is a quarter of the screen width after
 * subtracting 42dp, and tapping a cell opens ActCompanyGoods with the brand name under "name" and
 * the brand id under "shopId".
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActCompanyGoods;
import com.android.kangqi.youping.model.BannerCompany;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

public class HomeCenterCompanyAdapter extends SuperAdapter<BannerCompany> {
    public HomeCenterCompanyAdapter(Activity act) {
        super(act);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_home_grideview_sale, null);
            holder = new ViewHolder();
            holder.iv_txt = (ImageView) convertView.findViewById(R.id.iv_txt);
            ViewGroup.LayoutParams params = holder.iv_txt.getLayoutParams();
            // Width is computed once, at inflation. For example, if BaseApplication.mWidth is 1080
            // and dip2px returns 126 for 42dp, each cell is (1080 - 126) / 4 = 238 pixels, with
            // integer division dropping any remainder; the height follows the image.
            params.width = (BaseApplication.mWidth - DensityUtil.dip2px(mConText, 42)) / 4;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.iv_txt.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BannerCompany bean = getItem(position);
        // A null item leaves the recycled cell's earlier image and click listener in place,
        // because neither is reset here.
        if (bean != null) {
            ImageLoader.getInstance(mConText).loadNetImage(bean.getBrandIcon(),
                    holder.iv_txt);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mConText, ActCompanyGoods.class);
                    intent.putExtra("name", bean.getBrandName());
                    intent.putExtra("shopId", bean.getBrandId());
                    mConText.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_txt;
    }
}
