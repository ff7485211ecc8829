/*
 * Binds a shipment's tracking entries to rows of time and description. The entry at position 0
 * gets a red marker and red text, and all later entries are gray, so the list reads as a timeline
 * with its first item highlighted.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.LogisticsTrackModel;

public class LogisticsApadpter extends SuperAdapter<LogisticsTrackModel> {

	public LogisticsApadpter(Activity mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_orderdetaillogistics, null);
			holder = new ViewHolder();
			holder.iv_top = (ImageView)convertView.findViewById(R.id.iv_top);
			holder.iv_v = (ImageView)convertView.findViewById(R.id.iv_v);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_msg = (TextView)convertView.findViewById(R.id.tv_msg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
        
		// Both branches set the icon and colors because a recycled row may come from the other
		// case; a view reused at position 0 would otherwise stay gray, and one reused further down
		// would stay red.
		if (position == 0) {
			holder.iv_top.setBackgroundResource(R.drawable.icon_logis_red);
			holder.tv_time.setTextColor(mConText.getResources().getColor(R.color.font_red));
			holder.tv_msg.setTextColor(mConText.getResources().getColor(R.color.font_red));
		}else {
			holder.iv_top.setBackgroundResource(R.drawable.icon_logis_gray);
			holder.tv_time.setTextColor(mConText.getResources().getColor(R.color.font_title_second));
			holder.tv_msg.setTextColor(mConText.getResources().getColor(R.color.font_title_second));
		}
		LogisticsTrackModel bean = getItem(position);
		// A null item leaves the recycled row's previous texts in place; only the styling is
		// refreshed.
		if (bean != null) {
			holder.tv_time.setText(bean.getLogTime());
			holder.tv_msg.setText(bean.getLogDescription());
		}
		return convertView;
	}
	class ViewHolder{//容器类
		private ImageView iv_top;
		private ImageView iv_v;
		private TextView tv_time;
		private TextView tv_msg;
	}
}
