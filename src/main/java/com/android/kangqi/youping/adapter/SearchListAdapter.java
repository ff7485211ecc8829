package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved search keys, one row each; ActSearch handles the taps.
 */
public class SearchListAdapter extends SuperAdapter<SearchHistory> {

	public SearchListAdapter(Activity context) {
		super(context);
	}

	public void putData(List<SearchHistory> list) {
		putNewData(list == null ? null : new ArrayList<SearchHistory>(list));
	}

	/**
	 * Empties the list shown; the database is cleared by the caller.
	 */
	public void clear() {
		clearData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_search_history, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getItem(position).getKey());
		return convertView;
	}
}
