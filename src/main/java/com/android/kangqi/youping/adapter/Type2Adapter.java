package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCategoryModel;

import java.util.ArrayList;

/**
 * Second category level: one title per row, the chosen row highlighted. The screen handles the
 * taps.
 */
public class Type2Adapter extends BaseAdapter {
	private Activity context;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedPos = -1;
	private ArrayList<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();

	public Type2Adapter(Activity context) {
		this.context = context;
	}

	public void setSelectedPos(int mSelectedPos) {
		this.mSelectedPos = mSelectedPos;
		notifyDataSetChanged();
	}

	public void putData(ArrayList<ProductCategoryModel> list) {
		this.list = list == null ? new ArrayList<ProductCategoryModel>() : list;
		notifyDataSetChanged();
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductCategoryModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_type_level2, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ProductCategoryModel bean = list.get(position);
		tv_name.setText(bean == null ? "" : bean.getCategoryTitle());
		// Rows are recycled, so every row is reset to one of the two looks.
		if (mSelectedPos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.bg_type2));
			tv_name.setTextColor(context.getResources().getColor(R.color.font_red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.font_white));
			tv_name.setTextColor(context.getResources().getColor(R.color.font_black));
		}
		return convertView;
	}
}
