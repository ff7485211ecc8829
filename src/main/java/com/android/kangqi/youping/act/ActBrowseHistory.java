/*
 * Shows the signed-in user's product browse history from a local ORMLite table and lets the user
 * select and delete entries. SearchTask queries the rows for the current user id into the shared
 * list field and hands them to the adapter, while LoadTypeTask flips the checked flag on those
 * same models for select-all. In edit mode a bottom bar appears; the delete button confirms
 * through a dialog, DelTask removes the adapter's selected map entries from the database, and then
 * SearchTask reloads. The adapter reports selection changes back through allChose and
 * cancelAllChose so the select-all icon stays in step.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.SeeHistoryGoodsAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.db.SimpleProductDb;
import com.android.kangqi.youping.listener.CancelListener;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.j256.ormlite.dao.Dao;

import datetime.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浏览记录
 */
public class ActBrowseHistory extends BaseActivity implements OnClickListener, PullListViewListener, CancelListener {
	private PullListView mListView;
	private SeeHistoryGoodsAdapter adapter;
	private SecondTitleView st_title;
	private ImageView iv_back;
	private TextView tv_shopnum;
	private LinearLayout rl_shopcard;
	private TextView tv_del;
	private LinearLayout ll_check;
	private ImageView cb_check;
	private LinearLayout ll_buttom;
	// 是否选择全部
	private boolean isclick = false;
	private SimpleProductDb simpleDb;

	/**
	 * History DAO keyed by String; it stays null if getHistoryDao throws during initView.
	 */
	private Dao<SimpleProductModel, String> dao;
	/**
	 * Latest query result; the same instance is passed to the adapter and mutated in place by
	 * LoadTypeTask.
	 */
	private ArrayList<SimpleProductModel> list = new ArrayList<SimpleProductModel>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_browsehistory);
		initView();
	}

	private void initView() {
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("浏览记录");
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		ll_check.setOnClickListener(this);
		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);
		cb_check = (ImageView) findViewById(R.id.cb_check);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);

		// The activity itself is passed, and it implements CancelListener, whose allChose and
		// cancelAllChose calls keep the select-all icon in step.
		adapter = new SeeHistoryGoodsAdapter(this, rl_shopcard, this);
		rl_shopcard.setOnClickListener(this);
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);

		simpleDb = new SimpleProductDb(this);
		// A SQLException here is only printed, so the later tasks would run with a null dao.
		try {
			dao = simpleDb.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mListView.startOnRefresh();
	}

	/**
	 * Refreshes the cart badge each time the screen returns; the highlight background is shown
	 * only when the count string is non-empty.
	 */
	protected void onResume() {
		super.onResume();
		String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopNum);
		if (!StringUtils.isEmpty(shopNum)) {
			tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
		} else {
			tv_shopnum.setBackgroundDrawable(null);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.ll_check:
			// isclick flips on each tap, so it holds the select-all state shown by cb_check.
			isclick = !isclick;
			if (isclick) {
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			} else {
				cb_check.setImageResource(R.drawable.checkbox_norma1);
			}
			// Applies the new state to every loaded model off the UI thread, then redraws.
			new LoadTypeTask(isclick).execute();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_shopcard:
			if (ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(this, ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
			}
			break;
		// 删除
		case R.id.tv_del:
			// A null map does nothing and an empty map shows a hint, so the dialog opens only when
			// at least one item is selected.
			if (adapter.hashMap != null) {
				if (adapter.hashMap.size() > 0) {
					builderDialog();
				} else {
					ToastUtil.showMessage("请先选择需要删除的商品哟~");
				}
			}
			break;
		default:
			break;
		}

	}

	private void loadData() {
		new SearchTask().execute();
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	@Override
	public void onPullLoadMore() {

	}

	/**
	 * Enters edit mode: the bar becomes visible, the adapter switches type, and the list gets a
	 * bottom margin of 60 converted by DensityUtil.dip2px so the bar sits below the rows.
	 */
	public void setButtomVisible() {
		ll_buttom.setVisibility(View.VISIBLE);
		adapter.changeType(true);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
		param.setMargins(0, 0, 0, DensityUtil.dip2px(this, 60));
		mListView.setLayoutParams(param);
	}

	/**
	 * Leaves edit mode by reversing each step of setButtomVisible, restoring a zero bottom margin.
	 */
	public void setButtomInVisible() {
		ll_buttom.setVisibility(View.INVISIBLE);
		adapter.changeType(false);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		mListView.setLayoutParams(param);
	}

	class LoadTypeTask extends AsyncTask<Void, Void, Void> {
		private boolean isChecked;

		public LoadTypeTask(boolean isChecked) {
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sets every model to the same flag, e.g. isChecked true marks all rows selected.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChecked(isChecked);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter.notifyAdapter();
		}
	}

	@Override
	public void cancelAllChose() {
		isclick = false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);

	}

	class SearchTask extends AsyncTask<Void, Void, ArrayList<SimpleProductModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SimpleProductModel> doInBackground(Void... params) {
			try {
				// Replaces the list field with the rows whose userId column matches the logged-in
				// user.
				list = (ArrayList<SimpleProductModel>) dao.queryForEq("userId", ShareCookie.getUserInfo().getUserId());
				ArrayList<SimpleProductModel> dealList = new ArrayList<SimpleProductModel>();
				dealList.addAll(list);
				return dealList;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Reached only after a SQLException, in which case list still holds the previous
			// result.
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<SimpleProductModel> result) {
			super.onPostExecute(result);
			// Uses the list field rather than result; an empty list clears the title action and
			// hides the bottom bar.
			if (list != null) {
				adapter.putRefushData(list);
				if (list.size() < 1) {
					st_title.setMore("");
					ll_buttom.setVisibility(View.GONE);
				} else {
					// The current title action text is reused, so a reload after deleting keeps
					// "完成" and edit mode; it falls back to "编辑" only when empty.
					String more = st_title.getMoreText().getText().toString().trim();
					if (StringUtil.isEmpty(more)) {
						more = "编辑";
					}
					st_title.setMore(more, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The action toggles between "编辑" (enter edit mode) and "完成" (leave
							// it); any other text does nothing.
							String msg = st_title.getMoreMsg();
							if (msg.equals("编辑")) {
								st_title.setMore("完成");
								setButtomVisible();
							} else if (msg.equals("完成")) {
								st_title.setMore("编辑");
								setButtomInVisible();
							}
						}
					});
				}
			} else {
				ll_buttom.setVisibility(View.GONE);
			}
			// Both finish calls end whichever pull gesture started this load.
			mListView.onLoadFinish();
			mListView.onRefreshFinish();
		}
	}

	/**
	 * 删除
	 */
	private void builderDialog() {
		final AppDetelDialog factory = new AppDetelDialog(this, R.style.dialogstyle);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除该商品？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
				// The adapter's own map is handed over, so DelTask's clear empties the adapter's
				// selection as well.
				new DelTask(adapter.hashMap).execute();
			};
		});
		factory.show();
	}

	class DelTask extends AsyncTask<Void, Void, Void> {
		private HashMap<String, SimpleProductModel> hashMap;

		public DelTask(HashMap<String, SimpleProductModel> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Deletes all selected models in one call; a failure is only printed.
				dao.delete(hashMap.values());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The selection is cleared even if the delete failed.
			hashMap.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Reloads from the database so the list shows what actually remains.
			new SearchTask().execute();
		}
	}

	@Override
	public void allChose() {
		isclick = true;
		cb_check.setImageResource(R.drawable.checkbox_pressed);
	}
}
