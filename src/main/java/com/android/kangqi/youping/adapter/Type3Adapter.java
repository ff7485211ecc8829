/*
 * Binds each third-level category to an item_type_level3 row with its title and an icon loaded
 * from the network. putData replaces the whole list through putNewData.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * Third category level: icon and title per row. The screen handles the taps.
 */
public class Type3Adapter extends SuperAdapter<ProductCategoryModel> {

	public Type3Adapter(Activity context) {
		super(context);
	}

	public void putData(ArrayList<ProductCategoryModel> list) {
		putNewData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_type_level3, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ProductCategoryModel bean = getItem(position);
		// Rows are reused without a holder, so both views are looked up on each bind. getItem
		// gives null only for a position outside the list, and then nothing is bound.
		if (bean != null) {
			tv_name.setText(bean.getCategoryTitle());
			ImageLoader.getInstance(mConText).loadNetImage(bean.getCategoryIcon(),
					iv_pic);
		}
		return convertView;
	}
}
