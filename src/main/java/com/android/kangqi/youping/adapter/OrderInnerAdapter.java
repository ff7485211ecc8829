/*
 * Renders each OrderProductModel as an item_order_goods row. Views are inflated and cached in a
 * ViewHolder on first use and reused when the list recycles a row. The name and picture come from
 * the nested simple product, and the spec, price and count come from the line itself. A gift line
 * appears only when a delivery product is set.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;

/**
 * The goods lines of one shop on the order page: picture, name, spec, price, count and the gift.
 */
public class OrderInnerAdapter extends SuperAdapter<OrderProductModel> {

	public OrderInnerAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder as the tag, so findViewById runs only once for
		// each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_order_goods, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_give = (TextView) convertView.findViewById(R.id.tv_give);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProductModel bean = getItem(position);
		if (bean != null) {
			SimpleProductModel goods = bean.getSimpleProduct();
			if (goods != null) {
				holder.tv_name.setText(StringUtils.getDefaultString(goods
						.getProductName()));
				ImageLoader.getInstance(mConText).loadNetImage(
						goods.getProductImage(), holder.iv_pic);
			} else {
				// Without a nested product the name is blanked, so a recycled row does not keep
				// another line's name.
				holder.tv_name.setText("");
			}
			holder.tv_type.setText(StringUtils.getDefaultString(bean.getSkuValue()));
			holder.tv_price.setText("￥" + bean.getRealPrice());
			// A line with number 3 reads "X 3", and the price is put after "￥" exactly as the
			// model returns it.
			holder.tv_num.setText("X " + bean.getNumber());
			SimpleProductModel gift = bean.getDeliveryProduct();
			// Visibility is set in both branches because a recycled row may have shown another
			// line's gift.
			if (gift != null) {
				holder.tv_give.setVisibility(View.VISIBLE);
				holder.tv_give.setText("买就送:    " + gift.getProductName());
			} else {
				holder.tv_give.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_name, tv_type, tv_give, tv_price, tv_num;
	}
}
