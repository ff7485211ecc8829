/*
 * Shows a paged pull-to-refresh list of orders fetched from MyVirtualOrders with type 3, and draws
 * each row with the status 已取消 and its action buttons hidden. Pull events set pageIndex and call
 * loadData, which adds each response to the inherited adapter; getItemView then binds the rows
 * from mListData. When a later page fails, pageIndex is stepped back so that the same page is
 * requested again.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.ListFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.OrderPhone;
import com.android.kangqi.youping.model.OrderPhoneEntity;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.TimeToUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.Date;

/**
 * 话费订单取消
 */
public class FrRechargeOrderCancel extends ListFragment<OrderPhone> implements PullListView.PullListViewListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置监听
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		// Called after setPullListener, so the first refresh can call back into onPullRefresh.
		mListView.startOnRefresh();
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a view is inflated and its ViewHolder stored in the tag only when
		// convertView is null; otherwise the cached holder is reused and findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_rechargeordertype1, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_replytype = (TextView) convertView.findViewById(R.id.tv_replytype);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			holder.tv_gopay = (TextView) convertView.findViewById(R.id.tv_gopay);
			holder.view_line = (View) convertView.findViewById(R.id.view_line);
			holder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind resets the status text, the colour and the hidden buttons, so a recycled row
		// does not keep another row's state.
		holder.tv_replytype.setText("已取消");
		holder.tv_replytype.setTextColor(getActivity().getResources().getColor(R.color.font_title_second));
		holder.tv_cancel.setVisibility(View.GONE);
		holder.tv_gopay.setVisibility(View.GONE);
		holder.view_line.setVisibility(View.GONE);
		holder.ll_buttom.setVisibility(View.GONE);
		holder.tv_gopay.setText("再次购买");
		OrderPhone bean = mListData.get(position);
		if (bean != null) {
			holder.tv_num.setText(bean.getOrderNum());
			Date date = bean.getCreateTime();
			// The time is formatted only when the order has a create date.
			if (date != null) {
				String time = TimeToUtil.getSystemTimeSetFormat(date.getTime(), "yyyy-MM-dd HH:mm:ss");
				holder.tv_time.setText(time);
			}
			holder.tv_phone.setText(bean.getPhoneno());
			holder.tv_money.setText(bean.getTotalPrice() + "元");
			holder.tv_pay.setText(bean.getLastPrice() + "元");
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	
	@Override
	public void onPullRefresh() {
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		// Advanced before the request; onHttpFailure steps it back if that page fails.
		pageIndex++;
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", pageIndex);
		param.put("pageSize", Contant.PAGESIZE);
		param.put("token", ShareCookie.getToken());
		param.put("type", "3");
		client.get(IpAddress.getUrl("/MyVirtualOrders.htm"), param, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				OrderPhoneEntity entity = (OrderPhoneEntity) obj;
				if (entity != null) {
					ArrayList<OrderPhone> data = entity.getData();
					// The data goes to the adapter for every page, including an empty or null
					// first page.
					mAdapter.putData(data);
					if (pageIndex == 1) {
						// Only page 1 can show the empty layout; later pages hide the fail view
						// and show the list.
						if (data == null || data.size() < 1) {
							// 第一页，如果ListView数据为null或者长度小于1，显示空布局
							mFileView.showEmptyMsg(mListView, getActivity());
						}
					} else {
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure(Exception e, String s) {
				// The fail view gets pageIndex before the decrement, so it sees the page that
				// failed. For example, if page 3 fails, the view is told 3, pageIndex drops to 2
				// and the next load-more asks for 3 again; page 1 is never lowered.
				EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, s, pageIndex);
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		}, OrderPhoneEntity.class);
	}

	/**
	 * Caches a row's child views so each one is looked up once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_num;
		private TextView tv_time;
		private TextView tv_type;
		private TextView tv_replytype;
		private TextView tv_phone;
		private TextView tv_money;
		private TextView tv_pay;
		private TextView tv_cancel;
		private TextView tv_gopay;
		private View view_line;
		private LinearLayout ll_buttom;
	}
}
