/*
 * Shows a fixed set of 14 rows that alternate between two layouts. Even positions use
 * item_usepromotion1, with a check box and message. Odd positions use item_usepromotion2, with a
 * check box, text field, button and label.
 */
package com.android.kangqi.youping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.kangqi.youping.R;

public class UsePromotionCodeAdapter extends BaseAdapter {
	private Context context;

	public UsePromotionCodeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 14;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so a row never reuses a
		// view built from the other layout; position 3, for example, always gets
		// item_usepromotion2.
		if (position % 2 == 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_usepromotion1, null);
			CheckBox cb_zz = (CheckBox) convertView.findViewById(R.id.cb_zz);
			TextView tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_usepromotion2, null);
			CheckBox cb_zz = (CheckBox) convertView.findViewById(R.id.cb_zz);
			EditText et_msg = (EditText) convertView.findViewById(R.id.et_msg);
			Button bt_use = (Button) convertView.findViewById(R.id.bt_use);
			TextView tv_ok = (TextView) convertView.findViewById(R.id.tv_ok);
		}

		return convertView;
	}
}
