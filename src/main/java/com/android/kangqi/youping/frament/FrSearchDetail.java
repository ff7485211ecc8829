/*
 * Shows paged product search results in a pull-to-refresh list. setData stores the search key,
 * sort type and ascending flag, and searchGoodsAction posts them to /SearchProduct.htm together
 * with the current page number. A refresh resets the page to 1 before posting, while load-more
 * posts the page number left by the last full reply. The success callback replaces or appends
 * rows, moves to the next page only after a full page, and turns load-more on or off. The failure
 * callback hands the error message and page number to EmptyViewUtil.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class FrSearchDetail extends BaseFragment implements PullListView.PullListViewListener{

	private ImageView iv_pic;
	private TextView tv_name;
	private TextView tv_sale;
	private TextView tv_time;
	private PullListView mListView;

	private ShopSaleDetailAdapter adapter;
	private int pageIndex = 1;

	private String key;
	private String sortType = "0";
	private String isAsc="1";
	/**
	 * When set, this view is handed to the adapter as the list's trailing view in onCreateView.
	 */
	private View endView;//列表的尾部view

	public FrSearchDetail(View endView) {
		this.endView=endView;
	}

	public FrSearchDetail() {
	}

	/**
	 * When load is true this must run after onCreateView, because mListView is only assigned
	 * there; with load false it only stores the values for the next refresh or load-more.
	 */
	public void setData(String key,String sortType,String isAsc,boolean load){
		this.sortType=sortType;
		this.isAsc=isAsc;
		this.key=key;
		if(load){//load为true时立即刷新
			mListView.startOnRefresh(getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_saledetail, null);
		mListView=(PullListView) view.findViewById(R.id.id_pull_listview);
		mFileView = (LoadFailView) view.findViewById(R.id.lf_view);

		adapter = new ShopSaleDetailAdapter(getActivity());
		// The constructor without arguments leaves endView null, so no trailing view is added in
		// that case.
		if(endView!=null){
			adapter.putEndView(endView);
		}
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();

		return view;
	}

	@Override
	public void onPullRefresh() {
		// Resetting to page 1 makes the success callback replace the adapter's rows instead of
		// appending to them.
		pageIndex=1;
		searchGoodsAction(key,sortType,isAsc);
	}

	@Override
	public void onPullLoadMore() {

		// pageIndex is not changed here; it already holds the next page because the previous full
		// reply advanced it.
		searchGoodsAction(key,sortType,isAsc);

	}

	/**
	 * 搜索商品
	 * @param key
	 * @param sortType
	 * @param isAsc
	 */
	private void searchGoodsAction(String key,String sortType,String isAsc){

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", pageIndex);
		param.put("pageSize", Contant.PAGESIZE);
		param.put("searchKey", key);
		param.put("sortType", sortType);
		param.put("isAsc", isAsc);
		client.post(IpAddress.getUrl("/SearchProduct.htm"), param, new HttpCallBack() {
			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {

				SimpleProductEntity entity = (SimpleProductEntity) obj;

				mFileView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				if (entity != null) {
					ArrayList<SimpleProductModel> data = entity.getData();

					// The empty hint appears only for an empty first page; an empty later page
					// keeps the list shown with its earlier rows.
					if (pageIndex==1) {//第一页显示的时候才显示空数据提示
						if(data == null || data.size()<1){
							mFileView.showEmptyMsg(mListView,getActivity());
						}
					} else {

						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					if(pageIndex == 1){
						adapter.putRefushData(data);
					}else{
						adapter.putMoreData(data);
					}
					// A reply with at least PAGESIZE rows counts as full, so with page size N a
					// reply of N rows moves pageIndex from 1 to 2 and keeps load-more on; a reply
					// of N-1 rows leaves pageIndex unchanged and turns load-more off.
					if (data != null && data.size() >= Contant.PAGESIZE) {
						pageIndex += 1;
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}

				// Both finish calls run on every success, including a null entity, so whichever
				// gesture started the request stops its indicator.
				mListView.onLoadFinish();
				mListView.onRefreshFinish();
			}
			@Override
			public void onHttpFailure(Exception arg0, String msg) {

				EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, msg, pageIndex);
			}

		}, SimpleProductEntity.class);
	}
}
