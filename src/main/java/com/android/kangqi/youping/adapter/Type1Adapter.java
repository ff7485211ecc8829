/*
 * Lists product categories with one highlighted row. putData swaps in the caller's list, and
 * setSelectedPos marks which row is highlighted and redraws. The highlighted row gets the bg_type2
 * color with its title and subtitle block hidden, while every other row is white with that block
 * shown.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.ImageLoader;

import datetime.util.StringUtil;

import java.util.ArrayList;

public class Type1Adapter extends BaseAdapter {
	private Activity context;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPos is called.
	 */
	private int mSelectedPos = -1;
	private ArrayList<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();

	public Type1Adapter(Activity context) {
		this.context = context;
	}

	public void setSelectedPos(int mSelectedPos) {
		this.mSelectedPos = mSelectedPos;
		this.notifyDataSetChanged();
	}

	public void putData(ArrayList<ProductCategoryModel> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// here after the next refresh.
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void clearData() {
		if (list != null) {
			// Empties the list object last passed to putData, which is the caller's own list.
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public ProductCategoryModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_type, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductCategoryModel bean = list.get(position);
		if (bean != null) {
			String name = bean.getCategoryTitle();
			String des = bean.getCategorySubTitle();
			// Empty names and subtitles are written as "" rather than skipped, so a recycled row
			// never keeps the text of the category it showed before.
			if(!StringUtil.isEmpty(name)){
				holder.tv_name.setText(name);
			}else{
				holder.tv_name.setText("");
			}
			if(!StringUtil.isEmpty(des)){
				holder.tv_des.setText(des);
			}else{
				holder.tv_des.setText("");
			}
			
			ImageLoader.getInstance(context).loadNetImage(
					bean.getCategoryIcon(), holder.iv_pic);

		}
		// Both branches set the background and the visibility, because a recycled view may come
		// from the highlighted row.
		if (mSelectedPos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.bg_type2));
			holder.ll_msg.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.font_white));
			holder.ll_msg.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name, tv_des;
		private ImageView iv_pic;
		private LinearLayout ll_msg;
	}
}
