/*
 * Lists brand categories sorted by the first letter of each title's pinyin, with a side letter bar
 * that jumps to that letter's first row. A refresh fetches every category in one request. SortTask
 * then tags each item with a sort letter and sorts the list on a background thread, and hands the
 * result to the adapter on the main thread. Load-more does nothing because the server response is
 * not paged. The side bar relies on the adapter's section positions, so it is only correct once
 * the list has been sorted by the same letters.
 */
package com.android.kangqi.youping.frament;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.SortAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.BrandCategoryEntity;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.ui.CharacterParser;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.SideBar;
import com.android.kangqi.youping.util.PinyinComparator;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 品牌列表Type
 */
public class FrCompanyType extends BaseFragment implements
	PullListView.PullListViewListener {
	private PinyinComparator pinyinComparator;
	private PullListView pl_list;
	private SideBar sidrbar;
	private TextView tv_dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
		ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fr_company, null);
		initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View v) {
		// characterParser is called from filledData, which runs inside SortTask's background
		// thread.
		characterParser=CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		pl_list = (PullListView) v.findViewById(R.id.pl_list);
		tv_dialog = (TextView) v.findViewById(R.id.dialog);
		sidrbar = (SideBar) v.findViewById(R.id.sidrbar);
		pl_list.setPullListener(this);
		sidrbar.setTextView(tv_dialog);
		//设置右侧触摸监听
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// Header views are added because list positions count them but adapter
						// positions do not.
						pl_list.setSelection(position + pl_list.getHeaderViewsCount());
					}
				}
			});
		adapter=new SortAdapter(getActivity());
		pl_list.setAdapter(adapter);
		// The adapter is attached before the refresh starts, so onPostExecute always has an
		// adapter to update.
		pl_list.startOnRefresh();
	}

	/**
	 * Sets each item's sort letter in place and returns the same list. For example, a title whose
	 * pinyin starts with "b" gets "B", and one whose pinyin starts with a digit or a symbol gets
	 * "#".
	 */
	private List<ProductCategoryModel> filledData(ArrayList<ProductCategoryModel> arrSheBei) {
		for (int i = 0; i < arrSheBei.size(); i++) {
			ProductCategoryModel bean=arrSheBei.get(i);
			String pinyin = characterParser.getSelling(bean.getCategoryTitle());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				bean.setSortLetters(sortString.toUpperCase());
			} else {
				bean.setSortLetters("#");
			}
		}
		return arrSheBei;
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	/**
	 * Left empty because loadData fetches all categories at once, with no page parameters.
	 */
	@Override
	public void onPullLoadMore() {
	}
	/***
	 * 加载数据
	 */
	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/BrandCategory.htm"), new HttpCallBack() {
				@Override
				public void onHttpSuccess(Object result) {
					BrandCategoryEntity categoryEntiy=(BrandCategoryEntity)result;
					ArrayList<ProductCategoryModel> data = categoryEntiy.getData();
					// A null data list is treated as an error: the server's message is shown and
					// the loading states end at once.
					if(data!=null){
						// The list stays in its loading state until SortTask's onPostExecute ends
						// it.
						new SortTask().execute(data);
					}else{
						ToastUtil.showMessage(categoryEntiy.getMessage());
						pl_list.onLoadFinish();
						pl_list.onRefreshFinish();
					}
				}

				@Override
				public void onHttpStarted() {
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					// A failure ends both loading states so the pull header resets.
					dismissWaitingDialog();
					ToastUtil.showMessage(msg);
					pl_list.onLoadFinish();
					pl_list.onRefreshFinish();
				}
			},BrandCategoryEntity.class);
	}

	/**
	 * Receives the fetched list as its single argument. doInBackground tags and sorts that same
	 * list in place and returns it.
	 */
	class SortTask extends AsyncTask<ArrayList<ProductCategoryModel>,Void,ArrayList<ProductCategoryModel>>{


		@Override
		protected ArrayList<ProductCategoryModel> doInBackground(ArrayList<ProductCategoryModel>... p1) {
			ArrayList<ProductCategoryModel> data = p1[0];
			filledData(data);
			Collections.sort(data, pinyinComparator);
			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<ProductCategoryModel> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, where it is safe to update the adapter and
			// the list view.
			adapter.updateListView(result);
			pl_list.onLoadFinish();
			pl_list.onRefreshFinish();
		}		
	}
}
