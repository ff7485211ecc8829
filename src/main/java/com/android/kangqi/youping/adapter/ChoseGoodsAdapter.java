/*
 * Shows each value of one spec as a text cell and highlights the one whose valueId matches
 * choseValueId. chosePosition changes that id and redraws.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.typechose.Type2Model;

/**
 * Value cells of one spec; the chosen value is highlighted. GoodsChoseAdapter handles the taps.
 */
public class ChoseGoodsAdapter extends SuperAdapter<Type2Model> {

	/**
	 * Null until chosePosition is called, so no cell is highlighted at first. Cells are matched by
	 * value id, not by position.
	 */
	private String choseValueId;

	public ChoseGoodsAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Remembers the chosen value id and redraws so that its cell is highlighted.
	 */
	public void chosePosition(String valueId) {
		this.choseValueId = valueId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_text_cell, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Type2Model bean = getItem(position);
		if (bean != null) {
			holder.tv_name.setText(bean.getValue());
			// Both branches set the background and text colour, because a recycled cell may still
			// carry the highlight from an earlier position. For example, with choseValueId "3"
			// only the cell whose valueId is "3" gets the red background and white text.
			if (choseValueId != null && choseValueId.equals(bean.getValueId())) {
				holder.tv_name.setBackgroundColor(mConText.getResources()
						.getColor(R.color.font_red));
				holder.tv_name.setTextColor(mConText.getResources().getColor(
						R.color.font_white));
			} else {
				holder.tv_name.setBackgroundColor(mConText.getResources()
						.getColor(R.color.font_bg));
				holder.tv_name.setTextColor(mConText.getResources().getColor(
						R.color.font_black));
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
	}
}
