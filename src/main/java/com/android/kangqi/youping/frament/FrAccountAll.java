/*
 * Lists account records in pages from /MyAccountList.htm, filtered by the record type from
 * getAccountType, so subclasses change only that value. Pull-to-refresh resets pageIndex to 1 and
 * load-more increments it, then getRecord sends the token, page index, page size and type. The
 * reply's records go to the list adapter. An empty first page shows the empty message, and a
 * failed request hands off to EmptyViewUtil and steps the page back.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.ListFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AccountEntity;
import com.android.kangqi.youping.model.AccountModel;
import com.android.kangqi.youping.model.PaymentModel;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/***
 * 账户明细 全部；收入、提现、消费三页继承本页，只换记录类型
 */
public class FrAccountAll extends ListFragment<AccountModel> implements
		PullListView.PullListViewListener {

	/**
	 * 记录类型：0全部 1收入 2提现 3消费
	 */
	protected String getAccountType() {
		return "0";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.startOnRefresh();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_accountrecord, null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_paytype = (TextView) convertView
					.findViewById(R.id.tv_paytype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountModel bean = mListData.get(position);
		if (bean != null) {
			holder.tv_num.setText(bean.getAccountNum());
			holder.tv_time.setText(bean.getCreateTime());
			holder.tv_price.setText("￥" + bean.getTotalPrice());
			// A record without a payment model shows an empty pay type.
			PaymentModel payModel = bean.getPaymentModel();
			holder.tv_paytype.setText(payModel == null ? "" : payModel.getName());
		}
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		pageIndex = 1;
		getRecord();
	}

	@Override
	public void onPullLoadMore() {
		// The page is advanced before the request, so a failure has to undo it in onHttpFailure.
		pageIndex += 1;
		getRecord();
	}

	private void getRecord() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		params.put("accountType", getAccountType());
		client.get(IpAddress.getUrl("/MyAccountList.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object result) {
						AccountEntity entity = (AccountEntity) result;
						if (entity != null) {
							ArrayList<AccountModel> data = entity.getData();
							mAdapter.putData(data);
							// Only an empty first page counts as having no records; an empty later
							// page keeps the list visible.
							if (pageIndex == 1 && (data == null || data.size() < 1)) {
								mFileView.showEmptyMsg(mListView, getActivity());
							} else {
								mFileView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						}
						// Both finish calls run after every reply, so whichever indicator was
						// active, refresh or load-more, stops.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						EmptyViewUtil.showFailView(getActivity(), mListView,
								mFileView, msg, pageIndex);
						// Stepping back makes the next load-more ask for the same page again. For
						// example, a failed page 3 leaves pageIndex at 2, and the next load-more
						// requests page 3 again. Page 1 is never lowered.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
					}
				}, AccountEntity.class);
	}

	class ViewHolder {
		private TextView tv_num;
		private TextView tv_time;
		private TextView tv_price;
		private TextView tv_paytype;
	}
}
