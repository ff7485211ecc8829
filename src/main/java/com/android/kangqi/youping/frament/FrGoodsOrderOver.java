/*
 * Shows the user's completed product orders (orderType 50) as a paged pull-to-refresh list built
 * on ListFragment, using its inherited list, adapter, data list, fail view and title bar.
 * getItemView fills each order row with its price, item count, number, time and payment name, and
 * gives the row a nested product list with a fresh GoodsOrderInnerOverAdapter. A refresh sets
 * pageIndex to 1, while load-more increases pageIndex before the request, and a failure rolls the
 * increase back. The first refresh starts from onActivityCreated, after the title bar is hidden.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.ListFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.GoodsOrderInnerOverAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AccountEntity;
import com.android.kangqi.youping.model.AccountModel;
import com.android.kangqi.youping.model.PaymentModel;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/***
 * 商品订单 已完成的
 */
public class FrGoodsOrderOver extends ListFragment<AccountModel> implements
	PullListView.PullListViewListener {
	private GoodsOrderInnerOverAdapter adapter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering the pull listener first means the refresh started below reaches
		// onPullRefresh in this fragment.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.startOnRefresh();
	}


	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built only for a freshly inflated row. A recycled row reads its holder
		// back from its tag, so the lookups happen once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_goodsorder, null);
			holder.ml_list = (MeasureListView)convertView. findViewById(R.id.ml_list);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_allprice = (TextView)convertView. findViewById(R.id.tv_allprice);
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.tv_cancel = (TextView)convertView. findViewById(R.id.tv_cancel);
			holder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
			holder.tv_gopay = (TextView)convertView. findViewById(R.id.tv_gopay);
			holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
			// The row's bottom action bar is hidden on inflation and nothing in this class shows
			// it again, so completed orders have no pay or cancel buttons.
			holder.ll_buttom.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountModel bean=mListData.get(position);
		// A null entry leaves the reused row's previous text in place. That does not apply to
		// tv_paytype, which is cleared when there is no payment model.
		if(bean!=null){
			// For a total of 99 and 2 products, this row shows "￥99" and "(共2件商品)".
			holder.tv_allprice.setText("￥"+bean.getTotalPrice());
			holder.tv_goodsnum.setText("(共"+bean.getProductNum()+"件商品)");
			holder.tv_num.setText(bean.getAccountNum());
			holder.tv_time.setText(bean.getCreateTime());
			PaymentModel payModel = bean.getPaymentModel();
			if(payModel!=null){
				holder.tv_paytype.setText(payModel.getName());
			}else{
				holder.tv_paytype.setText("");
			}
			ArrayList<SimpleProductOrderModel> orders = bean.getProductOrders();
			if(orders!=null){
				holder.ml_list.setVisibility(View.VISIBLE);
				// Each bind creates its own inner adapter for the nested list. The adapter field
				// is overwritten every time and only refers to the most recent one.
				adapter=new GoodsOrderInnerOverAdapter(getActivity());
				holder.ml_list.setAdapter(adapter);
				adapter.putNewData(orders);
			}else{
				holder.ml_list.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		pageIndex=1;
		getOrder();
	}

	@Override
	public void onPullLoadMore() {
		pageIndex+=1;
		getOrder();
	}
	private void getOrder() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		// 50 is the orderType this completed list asks the server for, while FrGoodsOrderCancel
		// sends 0 to the same endpoint.
		params.put("orderType", 50);
		client.get(IpAddress.getUrl("/MyAccountList.htm"),
			params, new HttpCallBack() {
				@Override
				public void onHttpSuccess(Object result) {
					AccountEntity accountEntity=(AccountEntity)result;
					if(accountEntity!=null){
						ArrayList<AccountModel> data = accountEntity.getData();
						// The data is given to mAdapter first. Only afterwards does an empty page
						// 1 clear the adapter and show the empty message in mFileView.
						mAdapter.putData(data);
						if(pageIndex==1){
							if(data==null||data.size()<1){
								mAdapter.clearAdapter();
								mFileView.showEmptyMsg(mListView, getActivity());
							}
						}else{
							mFileView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					// Both loading states are ended after any success, even when the entity is
					// null.
					mListView.onLoadFinish();
					mListView.onRefreshFinish();
				}

				@Override
				public void onHttpStarted() {
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					EmptyViewUtil.showFailView(getActivity(),mListView,mFileView,msg,pageIndex);
					// For example, if loading page 4 fails, pageIndex returns to 3, so the next
					// pull asks for page 4 again. A failed page 1 leaves pageIndex at 1.
					if(pageIndex>1){
						pageIndex-=1;
					}
				}
			},AccountEntity.class);
	}

	/**
	 * Caches the child views of one order row. An instance is attached to the row as its tag.
	 */
	class ViewHolder{
		private MeasureListView ml_list;
		private TextView tv_num;
		private TextView tv_time;
		private TextView tv_allprice;
		private TextView tv_paytype;
		private TextView tv_cancel;
		private LinearLayout ll_buttom;
		private TextView tv_gopay;
		private TextView tv_goodsnum;
	}
}
