package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;

/**
 * The goods lines of an order's detail, drawn as on the order page; a tap on a line opens that goods.
 */
public class OrderDetailGoodsAdapter extends OrderInnerAdapter {

	public OrderDetailGoodsAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		OrderProductModel bean = getItem(position);
		final SimpleProductModel goods = bean == null ? null : bean.getSimpleProduct();
		row.setOnClickListener(goods == null ? null : new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mConText, ActGoodsDetail.class);
				intent.putExtra("name", goods.getProductId());
				mConText.startActivity(intent);
			}
		});
		return row;
	}
}
