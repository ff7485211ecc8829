/*
 * Base activity for a paged pull-to-refresh list with an empty-state page. Subclasses draw rows
 * through getItemView. The inner ListAdapter keeps rows in mListData, and its putData methods take
 * each loaded page: they clear on page 1, advance mPageIndex while more can follow, toggle
 * load-more and call checkEmpty. The empty page only appears after setEmptyViewMsg has given a
 * message.
 */
package com.android.kangqi.youping;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.TitleBar;
import com.android.kangqi.youping.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListActivity<T> extends BaseActivity {
	protected List<T> mListData = new ArrayList<T>();
	protected PullListView mListView;
	protected PullListView emptyListview;
	protected ListAdapter mAdapter;
	protected TitleBar titleBar;
	// 错误布局
	protected LoadFailView mFileView;
	// 添加头部视图回调
	public AddHeaderViewCallBack addHeaderViewCallBack;
	private View emptyFooter;
	private TextView emptyTextView;
	private String emptyContent;

	public int getLayoutResourceId() {
		return R.layout.layout_listview;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since initEmptyView looks up the empty list in it.
		setContentView(getLayoutResourceId());
		initEmptyView();// 初始化空页面
		// Replaces the adapter that initEmptyView gave the empty list, so from here on mAdapter is
		// the one on mListView.
		mAdapter = new ListAdapter(this);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		mFileView = (LoadFailView) findViewById(R.id.lf_views);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setSelector(android.R.color.transparent);
		// Headers are added before setAdapter, the order ListView needs on older Android releases.
		if (addHeaderViewCallBack != null) {
			addHeaderViewCallBack.addHeaderView();
		}
		mListView.setAdapter(mAdapter);

	}

	private void initEmptyView() {
		emptyFooter = LayoutInflater.from(this).inflate(R.layout.layout_empty,
				null);
		emptyTextView = (TextView) emptyFooter.findViewById(R.id.tv_msg);
		emptyListview = (PullListView) findViewById(R.id.id_empty_listview);
		emptyListview.addHeaderView(emptyFooter);
		mAdapter = new ListAdapter(this);
		emptyListview.setAdapter(mAdapter);
		emptyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 给子类添加头视图，必须在调用父类onCreate()方法前设置。
	 */
	protected void setHeaderView(AddHeaderViewCallBack callBack) {
		this.addHeaderViewCallBack = callBack;
	}

	public class ListAdapter extends SimpleAdapter {

		public ListAdapter(Context context) {
			// SimpleAdapter gets no data or mappings; getCount, getItem and getView here replace
			// its own.
			super(context, null, 0, null, null);
		}

		/**
		 * 添加数据
		 */
		public void putData(List<T> listData) {
			// Page 1 means a fresh load, so earlier rows are dropped. A page shorter than
			// Contant.PAGESIZE is taken as the last one and turns load-more off without advancing
			// mPageIndex. A null page skips all of this and checkEmpty, and only the refresh is
			// left.
			if (mPageIndex == 1) {
				mListData.clear();
			}
			if (listData != null) {
				mListData.addAll(listData);
				if (listData.size() < Contant.PAGESIZE) {
					mListView.setPullLoadEnable(false);
				} else {
					mPageIndex++;// 计算分页参数
					mListView.setPullLoadEnable(true);
				}
				checkEmpty();
			}
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * 设置数据，并设置是否显示加载更多
		 */
		public void putData(List<T> listData, int totalCount) {
			// Example with totalCount 25 and pages of 10: sizes 10 and 20 each advance mPageIndex
			// and keep load-more on; the third page brings 25, which is not below 25, so load-more
			// goes off.
			if (mPageIndex == 1) {
				mListData.clear();
			}
			if (listData != null) {
				mListData.addAll(listData);
				// Load-more stays on, and the next page is asked for, while the accumulated count is
				// below totalCount.
				if (mListData.size() < totalCount) {
					mPageIndex++;
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				checkEmpty();
			}
			mAdapter.notifyDataSetChanged();
		}

		public void clearData() {
			mListData.clear();
			mListView.setPullLoadEnable(false);
			mAdapter.notifyDataSetChanged();
		}

		public int getCount() {
			return mListData.size();
		}

		public T getItem(int position) {
			// Out-of-range positions yield null rather than throwing.
			if (position > -1 && position < mListData.size()) {
				return mListData.get(position);
			}
			return null;
		}

		public boolean isEnabled(int position) {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

	}

	/**
	 * 显示空白页面
	 */
	private void addEmptyHeader() {
		emptyListview = (PullListView) findViewById(R.id.id_empty_listview);
		mListView.setVisibility(View.GONE);
		emptyListview.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(emptyContent)) {
			emptyTextView.setText(emptyContent);
		}
	}

	/**
	 * 设置空页面提示信息
	 */
	protected void setEmptyViewMsg(String msg) {
		// Needs onCreate to have run, since emptyListview is assigned there.
		emptyContent = msg;
		emptyListview.startOnRefresh();
		emptyListview.onRefreshFinish();
		emptyListview.onLoadFinish();
	}

	/**
	 * 分页数据为空或者少于请求页
	 * 
	 */
	private void checkEmpty() {
		if (!StringUtils.isEmpty(emptyContent)) {
			// The empty page shows only on page 1 with no rows; any later page keeps the list.
			if (mPageIndex == 1 && mListData.size() < 1) {
				addEmptyHeader();
			} else {
				mListView.setVisibility(View.VISIBLE);
				emptyListview.setVisibility(View.GONE);
			}
			emptyListview.onRefreshFinish();
			emptyListview.onLoadFinish();
		}
	}

	/**
	 * 子类实现Item
	 */
	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * 子类添加头视图回调
	 * 
	 */
	public interface AddHeaderViewCallBack {
		void addHeaderView();
	}
}
