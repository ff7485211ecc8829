/*
 * Renders a return's handling log as a timeline, one row per ReturnLogModel showing the time, the
 * handling info and the handling user. The first row is styled as the current step with a red dot
 * and red text, and every later row uses a gray dot and gray text.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ReturnLogModel;

/**
 * 退货完成
 * 
 */

public class AfterSaleAdapter extends SuperAdapter<ReturnLogModel> {

	public AfterSaleAdapter(Activity context) {
		super(context);
	}

	class ViewHolder {
		private ImageView iv_round;
		private TextView tv_time;
		private TextView tv_address;
		private TextView tv_people;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = LayoutInflater.from(mConText).inflate(
					R.layout.item_returnaddress, null);
			holder = new ViewHolder();
			holder.iv_round = (ImageView) view.findViewById(R.id.iv_round);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.tv_people = (TextView) view.findViewById(R.id.tv_people);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The style is set on every bind, before the data check, so a recycled view that once held
		// row 0 is turned back to gray. Example: with three entries, index 0 is red and indexes 1
		// and 2 are gray.
		if (index == 0) {
			holder.iv_round.setImageResource(R.drawable.round_red);
			holder.tv_time.setTextColor(mConText.getResources().getColor(
					R.color.font_red));
			holder.tv_address.setTextColor(mConText.getResources().getColor(
					R.color.font_red));
			holder.tv_people.setTextColor(mConText.getResources().getColor(
					R.color.font_red));
		} else {
			holder.iv_round.setImageResource(R.drawable.round_gray);
			holder.tv_time.setTextColor(Color.parseColor("#6f6f6f"));
			holder.tv_address.setTextColor(Color.parseColor("#6f6f6f"));
			holder.tv_people.setTextColor(Color.parseColor("#6f6f6f"));
		}
		ReturnLogModel bean = getItem(index);
		if (bean != null) {
			holder.tv_time.setText(bean.getHandleTime());
			holder.tv_address.setText(bean.getHandleInfo());
			// The handling user is shown after a fixed label prefix.
			holder.tv_people.setText("操作人:" + bean.getHandleUser());
		}
		return view;
	}
}
