/*
 * Shows coupon rows from a String-typed SuperAdapter. Each coupon background is sized to a fixed
 * 600:170 shape, and the last row is styled differently from the rest.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.DensityUtil;

public class UseQuanAdapter extends SuperAdapter<String> {

	public UseQuanAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_usequan, null);
			holder.tv_privce = (TextView) convertView
					.findViewById(R.id.tv_privce);
			holder.tv_msg1 = (TextView) convertView.findViewById(R.id.tv_msg1);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_useshop = (TextView) convertView
					.findViewById(R.id.tv_useshop);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();

			// Width is mWidth less 20dp, and the height keeps the 170/600 ratio; with mWidth 1080
			// and 20dp as 60px, width is 1020 and height is 1020 * 170 / 600 = 289. Multiplying
			// first matters, since integer 170 / 600 alone would give 0.
			int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 20);
			param.width = width;
			param.height = width * 170 / 600;
			holder.ll_bg.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches run on every bind, so a recycled view that came from the last row gets its
		// normal background and its check box back.
		if (position == getCount() - 1) {
			holder.ll_bg.setBackgroundResource(R.drawable.b_quan_yl);
			holder.cb_check.setVisibility(View.GONE);
		} else {
			holder.ll_bg.setBackgroundResource(R.drawable.b_quan_wl02);
			holder.cb_check.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_privce, tv_msg1, tv_useshop, tv_time;
		private LinearLayout ll_bg;
		private CheckBox cb_check;
	}

}
