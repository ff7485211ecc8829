/*
 * Inflates item_goodsfan rows and caches their two text views in a ViewHolder tag; getView sets no
 * item data on them.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;

public class GoodFanAdapter extends SuperAdapter<String> {

	public GoodFanAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_goodsfan, null);
			holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	class ViewHolder {
		private TextView tv_to;
		private TextView tv_name;
	}
}
