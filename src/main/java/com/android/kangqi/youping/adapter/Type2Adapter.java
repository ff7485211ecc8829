package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCategoryModel;

import java.util.ArrayList;

/**
 * Second category level: one title per row, the chosen row highlighted. The screen handles the
 * taps.
 */
public class Type2Adapter extends SuperAdapter<ProductCategoryModel> {
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedPos = -1;

	public Type2Adapter(Activity context) {
		super(context);
	}

	public void setSelectedPos(int mSelectedPos) {
		this.mSelectedPos = mSelectedPos;
		notifyDataSetChanged();
	}

	public void putData(ArrayList<ProductCategoryModel> list) {
		putNewData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_type_level2, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ProductCategoryModel bean = getItem(position);
		tv_name.setText(bean == null ? "" : bean.getCategoryTitle());
		// Rows are recycled, so every row is reset to one of the two looks.
		if (mSelectedPos == position) {
			convertView.setBackgroundColor(mConText.getResources().getColor(
					R.color.bg_type2));
			tv_name.setTextColor(mConText.getResources().getColor(R.color.font_red));
		} else {
			convertView.setBackgroundColor(mConText.getResources().getColor(
					R.color.font_white));
			tv_name.setTextColor(mConText.getResources().getColor(R.color.font_black));
		}
		return convertView;
	}
}
