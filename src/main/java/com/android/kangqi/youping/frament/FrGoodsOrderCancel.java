/*
 * Shows the user's closed product orders (orderType 0) as a paged pull-to-refresh list on top of
 * ListFragment, using its inherited mListView, mAdapter, mListData, mFileView and mTitleBar. Each
 * order row shows the total, the item count, the order number, the time and the payment name, and
 * nests the order's products in a MeasureListView with its own adapter. onPullLoadMore moves
 * pageIndex ahead before the request, and onHttpFailure moves it back, so a failed page is
 * requested again next time. The title bar is hidden, and the first refresh starts once the
 * activity exists.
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
import com.android.kangqi.youping.adapter.GoodsOrderInnerCancelAdapter;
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
 * 商品订单 关闭的
 */
public class FrGoodsOrderCancel extends ListFragment<AccountModel> implements
	PullListView.PullListViewListener {
	private GoodsOrderInnerCancelAdapter adapter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pull listener is set before startOnRefresh so that the refresh is handled by this
		// fragment's onPullRefresh.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.setDivider(null);
		mListView.startOnRefresh();
	}


	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated. A recycled row gets its holder
		// back from the tag.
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
			// The bottom action bar is hidden at inflation and never shown again in this class, so
			// no row here offers the pay or cancel actions.
			holder.ll_buttom.setVisibility(View.GONE);
			holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountModel bean=mListData.get(position);
		// A null entry skips binding, so a reused row keeps the text it showed before. A missing
		// payment model clears tv_paytype.
		if(bean!=null){
			// For a total of 25.5 and a product count of 3, the row reads "￥25.5" and "(共3件商品)".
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
				// A new inner adapter is built on every bind, so each nested list owns its
				// adapter. The adapter field only keeps the last one created.
				adapter=new GoodsOrderInnerCancelAdapter(getActivity());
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
		params.put("token",ShareCookie.getToken());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		// orderType picks which orders the server returns: this list asks for 0, while
		// FrGoodsOrderOver asks for 50.
		params.put("orderType", 0);
		client.get(IpAddress.getUrl("/MyAccountList.htm"),
			params, new HttpCallBack() {
				@Override
				public void onHttpSuccess(Object result) {
					AccountEntity accountEntity=(AccountEntity)result;
					if(accountEntity!=null){
						ArrayList<AccountModel> data = accountEntity.getData();
						// Rows go to mAdapter before the empty check runs. On page 1 with no rows,
						// the adapter is then cleared and the empty message is shown.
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
					// Both loading states end after every success, including a null entity.
					mListView.onLoadFinish();
					mListView.onRefreshFinish();
				}

				@Override
				public void onHttpStarted() {
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					EmptyViewUtil.showFailView(getActivity(),mListView,mFileView,msg,pageIndex);
					// For example, a load-more from page 2 sets pageIndex to 3, and if it fails
					// pageIndex goes back to 2. A failed page 1 stays at 1.
					if(pageIndex>1){
						pageIndex-=1;
					}
				}
			},AccountEntity.class);
	}

	/**
	 * Holds one order row's child views and is stored as that row's tag for reuse.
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
