/*
 * Shows an array of hot search keys as text cells, one key per cell, and hands the keys back by
 * position.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.R;

/**
 * Hot search keys, one cell each; ActSearch handles the taps.
 */
public class HotSearchKeyAdapter extends BaseAdapter {

	private Activity context;
	private String[] keys;

	public HotSearchKeyAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * A null array empties the grid.
	 */
	public void putData(String[] keys) {
		this.keys = keys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array counts as zero, so getView and getItem are never called on it.
		return keys == null ? 0 : keys.length;
	}

	@Override
	public String getItem(int position) {
		// position must be below getCount; the list only asks for positions in that range.
		return keys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text_cell, null);
		}
		// No holder is kept, so the name view is looked up on every bind.
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getItem(position));
		return convertView;
	}
}
