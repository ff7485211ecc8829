/*
 * Shows a paged, pull-to-refresh list of the user's orders, where each row nests its product
 * orders in an inner list and, for an order awaiting payment, offers cancel and pay buttons.
 * onPullRefresh and onPullLoadMore set pageIndex and call getOrder, which feeds each page to
 * mAdapter, and the adapter binds rows through getItemView. Tapping pay runs a server stock check
 * in checkRepertoryNum, and only on success does payOrder hand the total, a product description,
 * the order id and the creation time to the shared payDialog. Cancelling, a search callback from
 * an inner list and payFinish all end by starting a fresh refresh of the list.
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
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.adapter.GoodsOrderInneringAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.AccountEntity;
import com.android.kangqi.youping.model.AccountModel;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.BooleanEntity;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.PaymentModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.TimeToUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * Description: 商品订单列表
 */
public class FrGoodsOrdering extends ListFragment<AccountModel> implements
		PullListView.PullListViewListener, SearchListener,PayDialogVerson2.PayListener {
	/**
	 * Holds the inner adapter of the row bound most recently, because every getItemView call
	 * replaces it with a new one.
	 */
	private GoodsOrderInneringAdapter adapter;
	private AccountModel bean;
	/**
	 * Created once in onActivityCreated with this fragment as its PayListener, so its completion
	 * comes back through payFinish.
	 */
	private PayDialogVerson2 payDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers this fragment so that pull gestures reach onPullRefresh and onPullLoadMore,
		// which do the loading.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.startOnRefresh();
		payDialog = new PayDialogVerson2(getActivity());
		payDialog.setPayListener(this);
	}

	/**
	 * Public reload entry for outside callers; it uses the same refresh overload as search and
	 * cancel.
	 */
	public void Refush() {
		mListView.startOnRefresh(getActivity());
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// The findViewById lookups run only when a row is first inflated; a recycled row gets its
		// cached views back from the tag.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_goodsorder, null);
			holder.ml_list = (MeasureListView) convertView
					.findViewById(R.id.ml_list);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_allprice = (TextView) convertView
					.findViewById(R.id.tv_allprice);
			holder.tv_paytype = (TextView) convertView
					.findViewById(R.id.tv_paytype);
			holder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_cancel);
			holder.ll_buttom = (LinearLayout) convertView
					.findViewById(R.id.ll_buttom);
			holder.tv_gopay = (TextView) convertView.findViewById(R.id.tv_gopay);
			holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
			holder.view_line=convertView.findViewById(R.id.view_line);
			holder.ll_paytype=(LinearLayout)convertView.findViewById(R.id.ll_paytype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh inner adapter is made per bind so a recycled row never keeps the products of the
		// order it showed before; its search callback is this fragment.
		adapter = new GoodsOrderInneringAdapter(getActivity());
		adapter.setSearchListener(this);
		holder.ml_list.setAdapter(adapter);
		// Final so that the click listeners below capture this row's order rather than whatever is
		// bound later.
		final AccountModel bean = mListData.get(position);
		if (bean != null) {
			holder.tv_num.setText(bean.getAccountNum());
			holder.tv_time.setText(bean.getCreateTime());
			holder.tv_allprice.setText("￥" + bean.getTotalPrice());
			holder.tv_goodsnum.setText("(共"+bean.getProductNum()+"件商品)");
			PaymentModel payModel = bean.getPaymentModel();
			if (payModel != null) {
				holder.tv_paytype.setText(payModel.getName());
			} else {
				holder.tv_paytype.setText("");
			}
			// The bottom bar is decided by the first product order only: if its status equals
			// STATUS_OBLIGATION the cancel/pay bar and divider show and the payment-type row
			// hides, otherwise the reverse; a null first order, an empty list or no list hides the
			// bar and divider.
			ArrayList<SimpleProductOrderModel> orderList = bean.getProductOrders();
			if (orderList != null) {
				adapter.putNewData(orderList);
				if(orderList.size()>0){
					SimpleProductOrderModel order=orderList.get(0);
					if(order!=null){
						if(Contant.STATUS_OBLIGATION.equals(order.getOrderStatus())){
							holder.ll_buttom.setVisibility(View.VISIBLE);
							holder.view_line.setVisibility(View.VISIBLE);
							holder.ll_paytype.setVisibility(View.GONE);
						}else{
							holder.ll_buttom.setVisibility(View.GONE);
							holder.view_line.setVisibility(View.GONE);
							holder.ll_paytype.setVisibility(View.VISIBLE);
						}
					}else{
						holder.ll_buttom.setVisibility(View.GONE);
						holder.view_line.setVisibility(View.GONE);
					}
					
				}else{
					holder.ll_buttom.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.GONE);
				}
				
			} else {
				holder.ll_buttom.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.GONE);
			}
			// Both listeners are set again on every bind so a recycled row acts on the order it
			// currently shows.
			holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrderAction(bean.getAccountId());
				}
			});
			holder.tv_gopay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkRepertoryNum(bean);
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		// A pull refresh always restarts at page 1, while load-more advances the page before the
		// request is sent.
		pageIndex = 1;
		getOrder();
	}

	@Override
	public void onPullLoadMore() {
		pageIndex++;
		getOrder();
	}

	/**
	 * Requests one page with the token, pageIndex, PAGESIZE and a fixed orderType, and the
	 * response is parsed as AccountEntity.
	 */
	private void getOrder() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		params.put("orderType",-1);
		client.get(IpAddress.getUrl("/MyAccountList.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						AccountEntity entity = (AccountEntity) obj;
						if (entity != null) {
							ArrayList<AccountModel> data = entity.getData();
							mAdapter.putData(data);
							// On page 1 with no rows the adapter is cleared and the empty message
							// shown; on any later page the list is made visible and the empty view
							// hidden.
							if (pageIndex == 1) {
								if (data == null || data.size() < 1) {
									mAdapter.clearAdapter();
									mFileView
											.showEmptyMsg(mListView,getActivity());
								}
							} else {
								mFileView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						}
						// Both finish calls run whether or not an entity came back, so neither the
						// refresh nor the load-more indicator stays spinning.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						EmptyViewUtil.showFailView(getActivity(), mListView,
								mFileView, message, pageIndex);
						// A failed load-more steps pageIndex back so the next pull asks for the
						// same page again, e.g. a failed page 3 leaves pageIndex at 2 and the next
						// load-more requests 3.
						if (pageIndex > 1) {
							pageIndex--;
						}
					}
				}, AccountEntity.class);
	}


	class ViewHolder {
		private MeasureListView ml_list;
		private TextView tv_num, tv_time, tv_allprice, tv_paytype, tv_cancel,tv_gopay,tv_goodsnum;
		private LinearLayout ll_buttom,ll_paytype;
		private View view_line;
	}

	/**
	 * A logged-out user is sent to the login screen with no request made; otherwise the account id
	 * is posted as orderMainId with orderType 1.
	 */
	private void cancelOrderAction(String orderId) {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("orderMainId", orderId);
			params.put("orderType", 1);
			client.post(IpAddress.getUrl("/CancelOrder.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							// The success toast needs a parsed entity, but the list is refreshed
							// either way so the row's status matches the server.
							if (entity != null) {
								ToastUtil.showMessage("取消订单成功");
							}
							mListView.startOnRefresh(getActivity());
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							ToastUtil.showError(message);
							dismissWaitingDialog();
						}

						@Override
						public void onHttpStarted() {
							
						}


					}, BaseEntity.class);
		}
	}

	/**
	 * Walks the first product order, then its first product, to get a product name for the
	 * description; a missing or empty product order list shows a parameter error, while a null at
	 * any deeper level stops without a message.
	 */
	private void payOrder(AccountModel bean) {
		if (bean != null) {
			ArrayList<SimpleProductOrderModel> list = bean.getProductOrders();
			if (list != null && list.size() > 0) {
				SimpleProductOrderModel mpom = list.get(0);
				if (mpom != null) {
					ArrayList<OrderProductModel> products = mpom.getOrderProducts();
					if (products != null && products.size() > 0) {
						OrderProductModel opm = products.get(0);
						if (opm != null) {
							SimpleProductModel model=opm.getSimpleProduct();
							if(model!=null){
								// The description is the name with spaces removed plus a suffix,
								// e.g. "Red Tea" becomes "RedTea等商品"; the creation time is
								// converted to a long through TimeToUtil.getLongDate.
								payDialog.setData(bean.getTotalPrice(),model.getProductName().replace(" ","")+"等商品", bean.getAccountId(),TimeToUtil.getLongDate(bean.getCreateTime()));
							}
						}
					}
				}
			} else {
				ToastUtil.showMessage("参数错误");
			}
		}
	}

	@Override
	public void search() {
		mListView.startOnRefresh(getActivity());
	}

	@Override
	public void showDel() {

	}

	@Override
	public void showBuy() {

	}
	
	/**
	 * Asks the server whether stock still covers this order before any payment step starts.
	 */
	private void checkRepertoryNum(final AccountModel bean){
		HttpClientAsync client=HttpClientAsync.getInstance();
		HttpParams param=new HttpParams();
		param.put("token", ShareCookie.getToken());
		param.put("orderMainId", bean.getAccountId());
		client.post(IpAddress.getUrl("/inventoryJude.htm"), param, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
				// The waiting dialog opens when the request starts and is dismissed in both the
				// success and the failure callback.
				showWaitingDialog("正在检测库存");
			}

			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				BooleanEntity entity=(BooleanEntity)obj;
				if(entity!=null){
					// Payment goes ahead only when the server returns true; false shows a
					// stock-shortage toast, and a null entity does nothing.
					if(entity.isData()){
						payOrder(bean);
					}else{
						ToastUtil.showMessage("库存不足");
					}
				}
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
			}
		}, BooleanEntity.class);
		
	}

	@Override
	public void payFinish() {
		mListView.startOnRefresh();
	}
}
