package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * Third category level: icon and title per row. The screen handles the taps.
 */
public class Type3Adapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();

	public Type3Adapter(Activity context) {
		this.context = context;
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
					R.layout.item_type_level3, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ProductCategoryModel bean = list.get(position);
		if (bean != null) {
			tv_name.setText(bean.getCategoryTitle());
			ImageLoader.getInstance(context).loadNetImage(bean.getCategoryIcon(),
					iv_pic);
		}
		return convertView;
	}
}
