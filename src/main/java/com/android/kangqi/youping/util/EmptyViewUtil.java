/*
 * Switches a pull-to-refresh list screen between the list and a failure view. showSuccess puts a
 * page of results into the adapter: it replaces the data on page 1, appends on later pages, and
 * enables load-more only after a full page. showFailView hides the list, shows the failure view
 * and, on page 1, wires a retry that brings the list back and restarts the refresh. Both methods
 * end the list's loading and refreshing states.
 */
package com.android.kangqi.youping.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.SuperAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.model.SuperEntity;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;

import java.util.ArrayList;

public class EmptyViewUtil {
	
	/**
	 * Inflates the empty-cart layout with no parent, so the caller must attach it. The listener is
	 * set on its bt_see button.
	 */
	public static View getShopCardEmptyView(Context context,View.OnClickListener onClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.emptyview_shopcard, null);
		Button bt_see = (Button) view.findViewById(R.id.bt_see);
		bt_see.setOnClickListener(onClickListener);
		return view;
	}

	public static <T> void showSuccess(Context context,
			PullListView listView, final LoadFailView mFileView,
			int pageIndex, SuperAdapter<T> adapter, SuperEntity<T> entity) {
		mFileView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (entity != null) {
			ArrayList<T> mList = entity.getData();
			if (mList != null && mList.size() >= 1) {
				if (pageIndex == 1) {
					adapter.putNewData(mList);
				} else {
					adapter.putMoreData(mList);
				}
				// Only a full page turns load-more on. For example, if Contant.PAGESIZE were 10, a
				// page of 10 items keeps it on and a page of 7 turns it off.
				if (mList != null && mList.size() >= Contant.PAGESIZE) {
					pageIndex++;
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				
			}else {
				// A null or empty list shows the entity's message instead. ToastUtil drops that
				// message if it is blank.
				ToastUtil.showMessage(entity.getMessage());
			}
			
		}

		// These run even when entity is null, so the list never stays stuck loading or refreshing.
		listView.onLoadFinish();
		listView.onRefreshFinish();

	}

	public static void showFailView(final Context context, final PullListView listView,
			final LoadFailView mFileView, String error_info,
			final int pageIndex) {
		listView.onLoadFinish();
		listView.onRefreshFinish();
		mFileView.setError();
		// Only a first-page failure gets a retry click. On later pages the failure view is shown
		// without a new listener.
		if (pageIndex == 1) {
			if (!NetWorkUtil.isNetworkConnected(context)) {
				error_info = "亲，网络断了哦，请检查网络~";
			}
			mFileView.setShowMsg(error_info, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mFileView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.startOnRefresh(context);
				}
			});
		} else {
			if (!NetWorkUtil.isNetworkConnected(context)) {
				error_info = "亲，网络断了哦，请检查网络~";
			}
		}
		ToastUtil.showMessage(error_info);

		mFileView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
}
