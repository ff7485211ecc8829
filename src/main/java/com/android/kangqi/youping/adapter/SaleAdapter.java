/*
 * Shows special-sale entries as list rows with a banner image, name, discount label and end-time
 * view, each opening a detail screen on tap. getView reuses rows via ViewHolder, sizes the banner
 * to the screen, loads the image through ImageLoader, formats the discount, and hands the time
 * view to TimeDelUtil. The tap passes the whole SpecialSaleModel to ActSaleDatail.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActSaleDatail;
import com.android.kangqi.youping.model.SpecialSaleModel;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.TimeDelUtil;

import java.text.DecimalFormat;

public class SaleAdapter extends SuperAdapter<SpecialSaleModel> {

    public SaleAdapter(Activity conText) {
        super(conText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_sale, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
            // The banner is screen width less 20dp wide and half that tall, e.g. 1060 by 530
            // pixels.
            ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
            int width = BaseApplication.mWidth
                    - DensityUtil.dip2px(mConText, 20f);
            param.width = width;
            param.height = width / 2;
            holder.iv_pic.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpecialSaleModel bean = getItem(position);
        if (bean != null) {
            // The sale's image address is loaded into iv_pic through the shared ImageLoader
            // instance.
            ImageLoader.getInstance(mConText).loadNetImage(
                    bean.getSpecialSaleImage(), holder.iv_pic);
            holder.tv_name.setText(bean.getSpecialSaleName());
            // The discount is first printed with one decimal; if that ends in the decimal
            // separator plus 0 the whole-number form is used instead, so 8.0 becomes "8折起" and 7.5
            // stays "7.5折起". Checking the locale's own separator keeps this working where the
            // separator is a comma.
            DecimalFormat df = new DecimalFormat("0.0");
            String sd = df.format(bean.getDiscount());
            DecimalFormat df1 ;
            if (sd.endsWith(df.getDecimalFormatSymbols().getDecimalSeparator() + "0")) {
                df1 = new DecimalFormat("0");
                holder.tv_sale.setText(df1.format(bean.getDiscount()) + "折起");
            } else {
                holder.tv_sale.setText(sd + "折起");
            }

            // TimeDelUtil receives tv_time and the end time in milliseconds minus
            // BaseApplication.getmServerTimeTree().
            new TimeDelUtil(holder.tv_time, (bean.getEndTime().getTime())
                    - BaseApplication.getmServerTimeTree());
        }
        // Tapping opens ActSaleDatail with the whole SpecialSaleModel under the extra key "name";
        // putExtra with an object compiles only because the model is Serializable or Parcelable.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mConText, ActSaleDatail.class);
                intent.putExtra("name", bean);
                mConText.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's image and text views so lookups run once per inflated view.
     */
    class ViewHolder {
        private ImageView iv_pic;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_sale;
    }
}
