package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved search keys, one row each; ActSearch handles the taps.
 */
public class SearchListAdapter extends BaseAdapter {

	private Activity context;
	private List<SearchHistory> list = new ArrayList<SearchHistory>();

	public SearchListAdapter(Activity context) {
		this.context = context;
	}

	public void putData(List<SearchHistory> list) {
		this.list = list == null ? new ArrayList<SearchHistory>() : list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list shown; the database is cleared by the caller.
	 */
	public void clear() {
		list = new ArrayList<SearchHistory>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchHistory getItem(int position) {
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
					R.layout.item_search_history, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getItem(position).getKey());
		return convertView;
	}
}
