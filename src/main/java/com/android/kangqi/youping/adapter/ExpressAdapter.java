/*
 * Supplies the express-company dropdown rows, each a plain TextView built in code and showing the
 * company name.
 */
package com.android.kangqi.youping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.model.ExpressEntity.ExpressBean;

import java.util.ArrayList;

/**
 * 快递公司下拉
 */
public class ExpressAdapter extends BaseAdapter {

	/**
	 * The list is set only through resetData; while it is null, getCount reports 0.
	 */
	private ArrayList<ExpressBean> mListData;
	private Context mContext;

	public ExpressAdapter(Context context) {
		mContext = context;
	}

	/** set data */
	public void resetData(ArrayList<ExpressBean> datas) {
		// Stores the list reference only and does not call notifyDataSetChanged.
		mListData = datas;

	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public ExpressBean getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the row positions.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			
			// Padding, text size and single-line mode are applied only when the view is created;
			// recycled views keep them.
			convertView = new TextView(mContext);
			TextView tv = ((TextView) convertView);
			tv.setPadding(30, 20, 30, 20);
			tv.setTextSize(20);
			tv.setSingleLine(true);

		}
		TextView text = ((TextView) convertView);
		ExpressBean bean = getItem(position);
		
		text.setText(bean.getCompanyName());

		return convertView;
	}

}
