/*
 * Shows hot goods in the shared item_collectdetail cell, with picture, name, struck-through market
 * price and sale price. Tapping a cell starts ActGoodsDetail with the product id under the "name"
 * extra. Views are cached in a ViewHolder tag, so recycled cells skip inflation and lookups.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.util.ImageLoader;

/**
 * Hot goods cells for the shopping cart page; a tap opens the goods.
 */
public class ShopHotAdapter extends SuperAdapter<SimpleProductModel> {

	public ShopHotAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_collectdetail, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// This is set once at inflation, and the flag stays on the TextView's paint while the
			// cell is recycled.
			holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The shared cell's cart button has no use here.
			convertView.findViewById(R.id.iv_addshoppingcard).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null only for a position outside the list, and such a cell is returned
		// as it is.
		final SimpleProductModel bean = getItem(position);
		if (bean != null) {
			holder.tv_name.setText(bean.getProductName());
			holder.tv_oldprice.setText("￥" + bean.getMarketPrice());
			holder.tv_price.setText("￥" + bean.getSalePrice());
			ImageLoader.getInstance(mConText).loadNetImage(
					bean.getProductImage(), holder.iv_pic);
			// A new listener on each bind makes a recycled cell open the goods it now shows, not
			// the goods it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mConText, ActGoodsDetail.class);
					intent.putExtra("name", bean.getProductId());
					mConText.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_name, tv_oldprice, tv_price;
	}
}
