/*
 * Shows the logged-in user's shopping cart with a select-all toggle, a price total and a checkout
 * button. initView runs from onActivityCreated on the view inflated in onCreateView and starts the
 * list refresh. onPullRefresh then fetches the cart, or opens login when there is no token. A
 * successful fetch stores the response and its groups, fills the header adapter, records the cart
 * count in Contant and updates the home activity's badge; empty or failed replies switch to the
 * empty-cart or failure view instead. The select-all click runs chosedTask, which flips isClick
 * and marks every group and product, while the adapter reports totals through getChose.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActOrder;
import com.android.kangqi.youping.adapter.ShopCardHeaderAdapter;
import com.android.kangqi.youping.adapter.ShopHotAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.listener.ShopCardChoseListener;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.ui.EmptyShopCardView;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class FrShopCard extends BaseFragment implements View.OnClickListener,
		PullListView.PullListViewListener, ShopCardChoseListener, SearchListener {
	private View view;
	private ImageView iv_bumhot;
	private ImageView iv_bumlike;
	private int pageIndex = 1;
	private ShopHotAdapter mHotAdapter;
	private ShopCardHeaderAdapter mHeaderAdapter;

	private PullListView pl_list;

	private LinearLayout ll_buttom;
	private EmptyShopCardView shopCardView;// 空的的购物车布局
	private ImageView cb_check; // 是否全选
	/**
	 * Holds the current select-all state; chosedTask flips it in onPreExecute before its loop
	 * runs, and cancelAllChose sets it back to false.
	 */
	private boolean isClick = false; // 识别点击是否全选
	private TextView tv_allprice; // 所有商品总价格
	private TextView tv_postage; // 所有商品接运费
	private TextView tv_accounts; // 所有商品总计
	/**
	 * The last successful cart response; the checkout click sends this whole object to ActOrder
	 * under the "name" extra.
	 */
	private ShopingCardEntity entity;

	private ArrayList<ShoppingCartModel> list;
	private LinearLayout ll_check;

	/**
	 * True from chosedTask.onPreExecute until onPostExecute, so the select-all click handler
	 * ignores taps while a toggle is still running.
	 */
	private boolean isChangeOver = false; // 是否正在切换全选全不选

	/**
	 * Starts at "0", so checkout does nothing until the adapter reports a selected count through
	 * getChose.
	 */
	private String num = "0"; // 购物车选中商品数目
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_shopcard,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here on the view kept from onCreateView.
		initView(view);
	}

	private void initView(View view) {

		ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		pl_list = (PullListView) view.findViewById(R.id.pl_list);

		mHeaderAdapter = new ShopCardHeaderAdapter(getActivity(), this);
		mHeaderAdapter.setSearchListener(this);
		pl_list.setAdapter(mHeaderAdapter);

		ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);

		// 空购物车布局
		shopCardView = (EmptyShopCardView) view.findViewById(R.id.es_views);
		mFileView = (LoadFailView) view.findViewById(R.id.lf_views);

		pl_list.setPullListener(this);
		cb_check = (ImageView) view.findViewById(R.id.cb_check);
		tv_allprice = (TextView) view.findViewById(R.id.tv_allprice);
		tv_postage = (TextView) view.findViewById(R.id.tv_postage);
		tv_accounts = (TextView) view.findViewById(R.id.tv_accounts);
		tv_accounts.setOnClickListener(this);
		mHotAdapter = new ShopHotAdapter(getActivity());
		pl_list.startOnRefresh();

		// 全选监听
		ll_check.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isChangeOver) {
					return;
				}
				// The task changes the models in the current list, so it works on whatever the
				// last successful load stored.
				new chosedTask().execute(list);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_like:
			iv_bumhot.setVisibility(View.INVISIBLE);
			iv_bumlike.setVisibility(View.VISIBLE);

			break;
		case R.id.ll_hot:
			iv_bumhot.setVisibility(View.VISIBLE);
			iv_bumlike.setVisibility(View.INVISIBLE);

			break;
		case R.id.tv_accounts:// 结算
			// 跳转到订单选中结算
			if(Integer.parseInt(num)>0){
			Intent intent = new Intent(getActivity(), ActOrder.class);
			intent.putExtra("name", entity);
			getActivity().startActivity(intent);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onPullRefresh() {
		loadData();

	}

	@Override
	public void onResume() {
		super.onResume();
		((ActHome) getActivity()).tv_shopcardNum.setText(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()));
	}


	private void loadData() {
		getAllShopCardProduct();

	}

	@Override
	public void onPullLoadMore() {
	}

	@Override
	public void cancelAllChose() { // 恢复全选按钮为未点击状态
		isClick = false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}

	/**
	 * 获取所有的购物车商品列表
	 */
	private void getAllShopCardProduct() {

		String token = ShareCookie.getToken();

		// Without a token no request is sent; the user is sent to the login screen instead.
		if (StringUtils.isEmpty(token)) {

			showActivity(ActLogin.class);

		} else {

			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("pageIndex", pageIndex);
			params.put("token", ShareCookie.getToken());
			client.get(IpAddress
					.getUrl("/ShoppingCartOfProducts.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpFailure(Exception arg0, String arg1) {

							// Both the load-more and refresh indicators are stopped before the
							// failure view and the error toast are shown.
							pl_list.onLoadFinish();
							pl_list.onRefreshFinish();
							shwoFailed();
							ToastUtil.showError(arg1);
						}

						@Override
						public void onHttpStarted() {
						}

						@Override
						public void onHttpSuccess(Object obj) {

							entity = (ShopingCardEntity) obj;
							if (entity != null) {

								list = entity.getData();
								// A null or empty group list clears the adapter and hides the
								// bottom bar, on top of what shwoEmptyShopCard hides.
								if (list == null || list.size() < 1) {

									shwoEmptyShopCard();
									mHeaderAdapter.clearData();
									ll_buttom.setVisibility(View.GONE);
								} else {

									ll_buttom.setVisibility(View.VISIBLE);
									mFileView.setVisibility(View.GONE);
									mHeaderAdapter.putNewData(list);
									// 放到单例里面，使得商品详情，模糊搜索，和购物车同步
									Contant.putCardNum(ShareCookie.getUserId(),SearchUtil.getShopCardNum(list));
									// The reply can arrive after the fragment has left its
									// activity, so the badge is only updated while getActivity is
									// non-null.
									if (getActivity() != null) {
										((ActHome) getActivity()).tv_shopcardNum.setText(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()));
									}

								}
								
							}
							// These run for a null entity too, so the refresh indicator always
							// stops after a successful reply.
							pl_list.onLoadFinish();
							pl_list.onRefreshFinish();
						}

						
					}, ShopingCardEntity.class);

		}

	}

	/**
	 * Hides the list, the failure view and the bottom bar and shows the empty-cart view; its
	 * button shows the list again and switches the home activity to FrHome.
	 */
	private void shwoEmptyShopCard() { // 应该是在请求完回调后展示

		ll_buttom.setVisibility(View.GONE); // 隐藏全选布局

		mFileView.setVisibility(View.GONE);
		shopCardView.setVisibility(View.VISIBLE);
		pl_list.setVisibility(View.GONE);
		// 设置空购物车提示信息
		shopCardView.setShowMsg("你的购物车的空的哟~", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shopCardView.setVisibility(View.GONE);
				mFileView.setVisibility(View.GONE);
				pl_list.setVisibility(View.VISIBLE);
				if (getActivity() instanceof ActHome) {
					ActHome activity = (ActHome) getActivity();
					if (activity != null)
						activity.switchContentClass(FrHome.class);
				}
			}
		});

		ToastUtil.showMessage("你的购物车的空的哟~");

	}

	/**
	 * Shows the failure view in place of the list and the empty-cart view; its retry button shows
	 * the list again and restarts the refresh.
	 */
	private void shwoFailed() { // 应该是在请求完回调后展示

		ll_buttom.setVisibility(View.GONE); // 隐藏全选布局

		mFileView.setVisibility(View.VISIBLE);
		shopCardView.setVisibility(View.GONE);
		pl_list.setVisibility(View.GONE);

		mFileView.setShowMsg("加载失败，重新试试哟~", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pl_list.startOnRefresh(getActivity());
				shopCardView.setVisibility(View.GONE);
				mFileView.setVisibility(View.GONE);
				pl_list.setVisibility(View.VISIBLE);
				pl_list.startOnRefresh(getActivity());
			}
		});

		ToastUtil.showMessage("加载失败，重新试试哟~");
	}

	// 获取子条目选中的合计和结算数目
	@Override
	public void getChose(String price, String num) {

		tv_allprice.requestFocus();
		tv_allprice.setFocusable(true);

		tv_allprice.setText("合计：￥" + price);
		tv_accounts.setText("结算（" + num + "）");
		this.num = num;
		
	}

	@Override
	public void search() {
		// Reloads the cart by restarting the list refresh.
		pl_list.startOnRefresh(getActivity());
		
	}

	@Override
	public void showDel() {
	}

	@Override
	public void showBuy() {
	}
	
	/**
	 * Applies select-all: onPreExecute flips isClick and shows a waiting dialog, doInBackground
	 * copies isClick onto every group and each of its products, and onPostExecute refreshes the
	 * adapter and checkbox image.
	 */
	private class chosedTask extends
			AsyncTask<ArrayList<ShoppingCartModel>, Void, ArrayList<ShoppingCartModel>> {

		long startTime;

		@Override
		protected ArrayList<ShoppingCartModel> doInBackground(
				ArrayList<ShoppingCartModel>... params) {
			// Only used to log how long the marking loop took.
			startTime = System.currentTimeMillis();

			ArrayList<ShoppingCartModel> lists = params[0];
			for (int i = 0; i < lists.size(); i++) {

				ShoppingCartModel bean = lists.get(i); // 每一个父条目
				// Null groups are skipped, and groups with a null or empty product list only get
				// their own checked flag.
				if (bean != null) {

					bean.setChecked(isClick);

					// 获取条目信息
					ArrayList<OrderProductModel> itemList = bean.getOrderProduct();
					if (itemList != null && itemList.size() > 0) {

						for (int j = 0; j < itemList.size(); j++) {

							itemList.get(j).setChecked(isClick);
						}
					}
				}

			}
			Log.e("time", (System.currentTimeMillis() - startTime) + "");
			return lists;

		}

		@Override
		protected void onPostExecute(ArrayList<ShoppingCartModel> result) {
			super.onPostExecute(result);
			
			// The adapter is notified once, after the loop finishes, on the main thread.
			mHeaderAdapter.notifyDataSetChanged();

			if (isClick) {
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			} else {

				cb_check.setImageResource(R.drawable.checkbox_norma1);
			}

			dismissWaitingDialog();

			// Clearing the flag last lets the next select-all click start a new task.
			isChangeOver = false;
		}

		@Override
		protected void onPreExecute() {
			isChangeOver = true;

			// Flipping here, before the background work, means the loop applies the new state:
			// from false, one tap checks everything and the next unchecks it.
			isClick = !isClick;
			super.onPreExecute();
			showWaitingDialog("操作中，请稍候......");
		}
	}

}
