/*
 * Shows the signed-in user's collected shops in a pull-to-refresh list, loaded page by page from
 * the server. onCreateView wires the adapter and the pull listener, then starts a refresh. A
 * refresh resets pageIndex to 1, while load-more reuses the current pageIndex, because the success
 * callback advances it after each full page. Without a login, getCollectShop opens the login
 * screen and only ends the list's loading states. The adapter reports back through CancelListener,
 * and cancelAllChose restarts the list's refresh.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.adapter.CollectShopAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.CancelListener;
import com.android.kangqi.youping.model.CollectionShopEntity;
import com.android.kangqi.youping.model.CollectionShopMode;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/***
 * 收藏商铺
 */
public class FrCollectShop extends BaseFragment implements
	PullListView.PullListViewListener ,CancelListener {

	private PullListView mListView;
	private CollectShopAdapter adapter;
	/**
	 * Takes the list's place to show the empty or failure message.
	 */
	protected LoadFailView lf_views;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
		ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.frcollectshop, null);
		mListView = (PullListView) v.findViewById(R.id.id_pull_listview);
		adapter=new CollectShopAdapter(getActivity());
		lf_views=(LoadFailView)v.findViewById(R.id.lf_views);
		// This fragment is registered as the adapter's CancelListener, so the adapter can call
		// cancelAllChose.
		adapter.setCancelListener(this);
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();
		return v;
	}

	@Override
	public void onPullRefresh() {
		pageIndex=1;
		getCollectShop();
	}

	@Override
	public void onPullLoadMore() {
		// pageIndex is not increased here because the success callback already moved it past the
		// last full page.
		getCollectShop();
	}
	private void getCollectShop() {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
			// Both finish calls are made because the request could have come from either a refresh
			// or a load-more.
			mListView.onRefreshFinish();
			mListView.onLoadFinish();
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("pageIndex", pageIndex);
			params.put("pageSize", Contant.PAGESIZE);
			client.post(IpAddress.getUrl("/GetMyShopCollections.htm"),
					params, new HttpCallBack() {
					
					@Override
					public void onHttpSuccess(Object result) {
						CollectionShopEntity collectShopEntity = (CollectionShopEntity) result;
						if(collectShopEntity!=null){
							ArrayList<CollectionShopMode> data = collectShopEntity.getData();
							// An empty first page shows the empty message instead of the list. A
							// later page always hides that view and shows the list again, even
							// when it adds no rows.
							if(pageIndex==1){
								if(data==null||data.size()<1){
									lf_views.showEmptyMsg(mListView, getActivity());
								}
							}else{
								lf_views.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							if(pageIndex==1){
								adapter.putNewData(data);
							}else{
								adapter.putMoreData(data);
							}
							// If Contant.PAGESIZE rows come back on page 1, pageIndex becomes 2
							// and load-more stays enabled. Fewer rows, or null, mean the last page
							// was reached, so load-more is turned off and pageIndex stays where it
							// is.
							if(data!=null&&data.size()>=Contant.PAGESIZE){
								pageIndex++;
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						// pageIndex is left unchanged on failure, so the next load-more asks for
						// the same page again.
						EmptyViewUtil.showFailView(getActivity(),mListView,lf_views,msg,pageIndex);
					}
				},CollectionShopEntity.class);
		}
	}

	@Override
	public void allChose() {
		
	}

	@Override
	public void cancelAllChose() {
		mListView.startOnRefresh(getActivity());
	}

}
