/*
 * Fragment version of the paged list. onCreateView inflates the shared list layout, finds the
 * title bar, failure view and pull list, attaches the empty list, and installs the header and
 * adapter. Rows live in mListData and are drawn through the subclass's getItemView. putData
 * decides load-more from the size of the latest page alone and shows no empty page itself.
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

/**
 * Fragment version of the paged list base. This putData leaves pageIndex to the caller.
 */
public abstract class ListFragment<T> extends BaseFragment {
	protected List<T> mListData = new ArrayList<T>();
	protected PullListView emptyListview;
	protected ListAdapter mAdapter;
	// 添加头部视图回调
	public AddHeaderViewCallBack addHeaderViewCallBack;
	private View emptyFooter;
	private TextView emptyTextView;
	private String emptyContent;
	public PullListView mListView;
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without attaching, as onCreateView must return it for the
		// framework to add.
		View v = inflater.inflate(R.layout.layout_listview, container, false);
		mAdapter = new ListAdapter(getActivity());
		mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
		mFileView = (LoadFailView) v.findViewById(R.id.lf_views);
		mListView = (PullListView) v.findViewById(R.id.id_pull_listview);
		// 初始化空页面
		initEmptyView(v);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setSelector(android.R.color.transparent);
		// The callback can only add headers at this point, between finding mListView and
		// setAdapter.
		if (addHeaderViewCallBack != null) {
			addHeaderViewCallBack.addHeaderView();
		}
		mListView.setAdapter(mAdapter);
		return v;
	};

	/**
	 * 给子类添加头视图，必须在onCreateView()调用前设置。
	 */
	public void setHeaderViewCallBack(AddHeaderViewCallBack callBack) {
		this.addHeaderViewCallBack = callBack;
	}

	public class ListAdapter extends SimpleAdapter {

		public ListAdapter(Context context) {
			super(context, null, 0, null, null);
		}

		/**
		 * 清空更新数据
		 * 
		 */
		public void clearAdapter() {
			// Load-more state is left as it was.
			if (mListData != null) {
				mListData.clear();
				this.notifyDataSetChanged();
			}
		}

		/**
		 * 设置数据
		 */
		public void putData(List<T> listData) {
			// Page 1 drops earlier rows. A null page counts as zero rows, so load-more turns off;
			// a page of Contant.PAGESIZE rows or more turns it on.
			if (pageIndex == 1) {
				mListData.clear();
			}
			int tpage;
			if (listData != null) {
				mListData.addAll(listData);
				tpage = listData.size();

			} else {
				tpage = 0;
			}
			if (tpage < Contant.PAGESIZE) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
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
	 * 初始化空页面
	 */
	private void initEmptyView(View v) {
		emptyListview = (PullListView) v.findViewById(R.id.id_empty_listview);
		emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty,
				null);
		// The message view is kept for addEmptyHeader, which writes emptyContent into it.
		emptyTextView = (TextView) emptyFooter.findViewById(R.id.tv_msg);
		emptyListview.addHeaderView(emptyFooter);
		mAdapter = new ListAdapter(getActivity());
		emptyListview.setAdapter(mAdapter);

	}

	/**
	 * 显示空白页面
	 */
	private void addEmptyHeader() {
		// Hides the list and shows the empty one; the old text stays when emptyContent is empty.
		mListView.setVisibility(View.GONE);
		emptyListview.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(emptyContent)) {
			emptyTextView.setText(emptyContent);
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
