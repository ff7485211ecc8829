/*
 * Shows each shop category's name in an item_text_cell row, reusing the row the list passes back.
 * No holder is kept, so the TextView is looked up on every bind.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ShopCategoryMode;

/**
 * The shop's goods categories on its index page, one cell each; ActShopIndex handles the taps.
 */
public class ShopIndexTypeAdapter extends SuperAdapter<ShopCategoryMode> {

	public ShopIndexTypeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_text_cell, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ShopCategoryMode bean = getItem(position);
		// getItem gives null only for a position outside 0..count-1.
		if (bean != null) {
			tv_name.setText(bean.getName());
		}
		return convertView;
	}
}
