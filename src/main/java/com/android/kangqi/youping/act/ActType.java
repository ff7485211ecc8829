/*
 * Lists brand categories sorted by the pinyin of their titles, with a side letter bar that jumps
 * to the first item for a letter. A pull refresh calls loadData, which fetches /BrandCategory.htm.
 * A non-null list goes to SortTask, which gives each item a sort letter through filledData and
 * sorts the list off the main thread. The task then hands the sorted list to the adapter and ends
 * the list's loading indicators. When the response has no list, or the request fails, a toast
 * shows the message and the indicators end.
 */
package com.android.kangqi.youping.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.SortAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.BrandCategoryEntity;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.ui.CharacterParser;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.ui.SideBar;
import com.android.kangqi.youping.ui.SideBar.OnTouchingLetterChangedListener;
import com.android.kangqi.youping.util.PinyinComparator;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActType extends BaseActivity implements OnClickListener, PullListViewListener {
	private PullListView pl_list;
	private SortAdapter adapter;
	private TextView tv_dialog;
	private ImageView iv_back;
	/**
	 * 中文转拼音的工具类
	 */
	private CharacterParser characterParser;
	/**
	 * The letter bar on the right; touching it fills tv_dialog and reports the touched letter.
	 */
	private SideBar sidrbar;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_companytype);
		initView();
	}

	private void initView() {

		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("品牌");
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		pl_list = (PullListView) findViewById(R.id.pl_list);
		tv_dialog = (TextView) findViewById(R.id.dialog);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		pl_list.setPullListener(this);
		sidrbar.setTextView(tv_dialog);
		// 设置右侧触摸监听
		sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					pl_list.setSelection(position + pl_list.getHeaderViewsCount());
				}

			}
		});

		adapter = new SortAdapter(this);
		pl_list.setAdapter(adapter);
		pl_list.startOnRefresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<ProductCategoryModel> filledData(ArrayList<ProductCategoryModel> list) {
		for (int i = 0; i < list.size(); i++) {
			ProductCategoryModel bean = list.get(i);
			String sortString = characterParser.getSelling((bean.getCategoryTitle())).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				bean.setSortLetters(sortString.toUpperCase());
			} else {
				bean.setSortLetters("#");
			}
		}
		return list;
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	/**
	 * The whole category list comes in one response, so there is nothing more to load.
	 */
	@Override
	public void onPullLoadMore() {
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/BrandCategory.htm"), new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				BrandCategoryEntity entity = (BrandCategoryEntity) obj;
				ArrayList<ProductCategoryModel> list = entity.getData();
				// Sorting happens only when data arrived; without data the server's message is
				// shown and the refresh indicator is stopped here, since SortTask will not run.
				if (list != null) {
					new SortTask().execute(list);
				} else {
					ToastUtil.showMessage(entity.getMessage());
					pl_list.onLoadFinish();
					pl_list.onRefreshFinish();
				}
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
				pl_list.onLoadFinish();
				pl_list.onRefreshFinish();
			}
		}, BrandCategoryEntity.class);

	}

	/**
	 * doInBackground runs on a worker thread, so letters and sorting do not block the UI;
	 * onPostExecute runs back on the main thread, where the adapter and list may be touched.
	 */
	class SortTask extends AsyncTask<ArrayList<ProductCategoryModel>, Void, ArrayList<ProductCategoryModel>> {

		@Override
		protected ArrayList<ProductCategoryModel> doInBackground(ArrayList<ProductCategoryModel>... params) {
			ArrayList<ProductCategoryModel> list = params[0];
			filledData(list);
			// Letters are assigned first, so every item has one before the sort runs.
			Collections.sort(list, pinyinComparator);
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ProductCategoryModel> result) {
			super.onPostExecute(result);
			adapter.updateListView(result);
			pl_list.onLoadFinish();
			pl_list.onRefreshFinish();
		}
	}
}
