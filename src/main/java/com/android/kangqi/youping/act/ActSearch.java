/*
 * Quick-search screen built on a pull list: its header holds a hot-keyword grid and a history
 * section, and the list rows show saved search history. A pull refresh loads hot keywords from the
 * server and history from a local ORMLite table on a background task. A typed search is saved to
 * that table and opens ActSearchDetail for a result; when that screen returns RESULT_OK, the
 * history is reloaded. The history DAO is fetched lazily and shared by the save, query and clear
 * methods, and clearing goes through a confirm dialog and a background task.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.HotSearchKeyAdapter;
import com.android.kangqi.youping.adapter.SearchListAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.db.SearHistoryDb;
import com.android.kangqi.youping.db.SearchHistory;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.TopSearchKeyEntity;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 快速搜索界面
 */
public class ActSearch extends BaseActivity implements PullListView.PullListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 声明返回按钮 */
	private ImageView iv_back;
	/** 声明列表布局 */
	private PullListView listView;
	/** 声明头部布局 */
	private View header;
	/** 声明历史布局 */
	private LinearLayout ll_hearhistory;
	/** 声明List适配器 */
	private SearchListAdapter searchAdapter;
	/** 输入输入框 */
	private EditText et_search;
	/** 声明网格热门搜索控件 */
	private MeasureGridView mg_hotsearch;
	/** 热门搜索适配器 */
	private HotSearchKeyAdapter hotAdapter;
	/** 搜索历史数据*/
	private  SearHistoryDb db;
	/** 声明Dao */
	private Dao<SearchHistory, Integer> dao;
	/** 声明清除按钮 */
	private TextView tv_clear;
	/** 声明热门搜索布局 */
	private LinearLayout ll_hotsearch;
	/** 声明取消按钮 */
	private TextView tv_cancel;
	/** 搜索详情的请求码 */
	private final int REQUEST_SEARCH = 291;
	private View view_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		init();
	}

	/**
	 * 初始数据
	 */
	private void init() {
		// initHeader runs first because the header view it inflates is added to the list a few
		// lines below.
		initHeader();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The database helper is only kept here; the DAO is taken from it on first use by
		// saveHistory, getHistorys or clearHistory.
		db =new SearHistoryDb(this);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		listView = (PullListView) findViewById(R.id.id_pull_listview);
		searchAdapter = new SearchListAdapter(this);
		listView.addHeaderView(header);
		listView.setAdapter(searchAdapter);
		listView.setPullListener(this);
		iv_back.setOnClickListener(this);
		listView.startOnRefresh();
		tv_cancel.setOnClickListener(this);
		//处理输入框逻辑
		SearchUtil.textSearch(this, et_search, new SearchListener() {

			@Override
			public void search() {
				// The trimmed text is both saved to history and passed as the "name" extra; a
				// blank or all-space entry only shows a toast.
				String key =et_search.getText().toString().trim();
				if(!StringUtils.isEmpty(key)){
					saveHistory(key);
					//跳转到搜索详情
					Intent intent = new Intent(ActSearch.this,ActSearchDetail.class);
					intent.putExtra("name", key);
					// Started for a result so that onActivityResult can reload history when the
					// detail screen reports RESULT_OK.
					startActivityForResult(intent, REQUEST_SEARCH);
				}else {
					ToastUtil.showMessage("请输入搜索关键词");
				}
			}

			@Override
			public void showDel() {
				
			}

			@Override
			public void showBuy() {
				
			}
		});
		//绑定监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parent's adapter is used rather than searchAdapter because positions here
				// also count the header row; the null check skips positions that hold no history
				// entry.
				SearchHistory bean =(SearchHistory) parent.getAdapter().getItem(position);
				if(bean!=null){
					Intent intent = new Intent(ActSearch.this,ActSearchDetail.class);
					intent.putExtra("name", bean.getKey());
					// Opened with startActivity, so tapping an old entry neither saves it again
					// nor triggers a history reload on return.
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化头部数据
	 */
	private void initHeader() {
		// Inflated with a null parent because it is handed to the list as a header view, not
		// attached directly.
		header = LayoutInflater.from(this).inflate(R.layout.header_search,
				null);
		view_line =header.findViewById(R.id.view_line);
		ll_hotsearch = (LinearLayout) header.findViewById(R.id.ll_hotsearch);
		mg_hotsearch = (MeasureGridView) header
				.findViewById(R.id.mg_hotsearch);
		ll_hearhistory = (LinearLayout) header
				.findViewById(R.id.ll_hearhistory);
		tv_clear = (TextView) header.findViewById(R.id.tv_clear);
		hotAdapter = new HotSearchKeyAdapter(this);
		mg_hotsearch.setAdapter(hotAdapter);
		// Grid taps go to this activity's own onItemClick, while list row taps use the anonymous
		// listener set in init.
		mg_hotsearch.setOnItemClickListener(this);
		tv_clear.setOnClickListener(this);
	}

	/**
	 * Each refresh starts two independent loads: the hot-keyword request, whose callbacks end the
	 * list's refresh state, and the history query task.
	 */
	@Override
	public void onPullRefresh() {
		// 获取热门搜索
		getHotSearchAction();
		// 获取搜索历史
		new SearchTask().execute();
	}

	@Override
	public void onPullLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_clear:
			builderDialog();
			break;
		case R.id.tv_cancel:
			// Same flow as the keyboard search action in init: save the trimmed keyword, then open
			// the detail screen for a result; an empty box only shows a toast.
			String key =et_search.getText().toString().trim();
			if(!StringUtils.isEmpty(key)){
				saveHistory(key);
				//跳转到搜索详情
				Intent intent = new Intent(ActSearch.this,ActSearchDetail.class);
				intent.putExtra("name", key);
				startActivityForResult(intent, REQUEST_SEARCH);
			}else {
				ToastUtil.showMessage("请输入搜索关键词");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from a search launched here with RESULT_OK reloads history;
		// ActSearchDetail sets that result from its back icon.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			// 获取搜索历史
			new SearchTask().execute();
		}
	}

	/**
	 * 保存搜索历史
	 */
	private void saveHistory(String key) {
		// Each call inserts a new row and nothing checks for an existing entry, so searching "tea"
		// twice stores two rows; on SQLException the trace is printed and the keyword is not
		// saved.
		try {
			// The DAO is fetched once by whichever history method runs first and reused
			// afterwards.
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			SearchHistory his = new SearchHistory();
			his.setKey(key);
			dao.create(his);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取历史数据
	 * 
	 * @return 搜索历史列表，出错时为null
	 */
	private List<SearchHistory> getHistorys() {
		// Stays null if fetching the DAO or the query fails, since the exception is only printed.
		List<SearchHistory> list = null;
		try {
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 清除搜索历史记录
	 */
	private void clearHistory() {
		try {
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			// Deletes exactly the rows returned by a fresh query of the whole table.
			dao.delete(getHistorys());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads history off the UI thread and pushes it into the list adapter; the history section is
	 * hidden when no rows come back and shown otherwise.
	 */
	class SearchTask extends AsyncTask<Void, Void, List<SearchHistory>> {

		@Override
		protected List<SearchHistory> doInBackground(Void... params) {
			List<SearchHistory> historys = getHistorys();
			return historys;
		}

		@Override
		protected void onPostExecute(List<SearchHistory> result) {
			super.onPostExecute(result);
			if (result.size() < 1) {
				ll_hearhistory.setVisibility(View.GONE);
			} else {
				ll_hearhistory.setVisibility(View.VISIBLE);
			}
			searchAdapter.putData(result);
		}
	}

	/**
	 * 从服务器取热搜数据
	 */
	private void getHotSearchAction() {
		// The result class passed last tells the client what type to parse the response into,
		// which is why onHttpSuccess can cast obj to TopSearchKeyEntity.
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/TopSearchKey.htm"),
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						TopSearchKeyEntity entity = (TopSearchKeyEntity) obj;
						if (entity != null) {
							String[] data = entity.getData();
							// The adapter gets the array before it is checked, so an empty or null
							// array still replaces the grid's data; the section is then hidden and
							// a toast shown.
							hotAdapter.putData(data);
							if (data != null && data.length > 0) {
								ll_hotsearch.setVisibility(View.VISIBLE);
							} else {
								ll_hotsearch.setVisibility(View.GONE);
								ToastUtil.showMessage("暂无热门搜索数据");
							}
						}
						// The success path ends the list's load and refresh states just as the
						// failure path does, so the pull indicator stops either way.
						listView.onLoadFinish();
						listView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						listView.onLoadFinish();
						listView.onRefreshFinish();
						ToastUtil.showMessage(message);
					}
				} , TopSearchKeyEntity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions map straight to hotAdapter since the grid has no header; the tapped
		// keyword fills the search box and is opened directly, without being saved to history or
		// requesting a result.
		String key = hotAdapter.getItem(position);
		et_search.setText(key);
		Intent intent = new Intent(ActSearch.this,ActSearchDetail.class);
		intent.putExtra("name", key);
		startActivity(intent);
	}

	/**
	 * Runs clearHistory behind a waiting dialog; afterwards the list is emptied and the history
	 * section hidden without re-querying the table.
	 */
	class DetelHistortTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog("删除中....，请稍后...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			clearHistory();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissWaitingDialog();
			searchAdapter.clear();
			ll_hearhistory.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the confirm dialog from a shared layout whose shop-name and trailing text views are
	 * hidden, leaving only the first line for the question. Confirm dismisses the dialog before
	 * starting the delete task; cancel only dismisses.
	 */
	private void builderDialog() {
		final AppDetelDialog factory = new AppDetelDialog(this,
				R.style.dialogstyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("删除搜索历史？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");

		//事件构建
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				factory.dismiss();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				factory.dismiss();
				new DetelHistortTask().execute();
			}
		});
		factory.show();
	}
}
