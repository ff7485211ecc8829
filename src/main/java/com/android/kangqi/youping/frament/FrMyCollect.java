/*
 * Shows the logged-in user's collected products as a paged pull-to-refresh list, with a title
 * button that switches edit mode on and off, a select-all checkbox and batch delete. Pull events
 * call getCollectAction, whose response replaces or extends the list field that the adapter and
 * both AsyncTask subclasses read; it also updates the host activity's title button and the static
 * canCheckStatus flag. Delete runs MyTask to join the checked ids, builderDialog to confirm and
 * delCollect to post them, then reloads page 1 with del set so edit mode ends. The host must be
 * ActMyCollect, since the callbacks cast getActivity() to it.
 */
package com.android.kangqi.youping.frament;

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

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActMyCollect;
import com.android.kangqi.youping.act.ActShopCard;
import com.android.kangqi.youping.adapter.CollectGoodsAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.CancelListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.CollectionProductEntity;
import com.android.kangqi.youping.model.CollectionProductMode;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class FrMyCollect extends BaseFragment implements
		PullListView.PullListViewListener, OnClickListener, CancelListener {
	private PullListView mListView;
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum;
	/**
	 * Current rows; replaced on each page-1 response, and walked by LoadTypeTask and MyTask to set
	 * or read the checked flags.
	 */
	ArrayList<CollectionProductMode> list = new ArrayList<CollectionProductMode>();
	private CollectGoodsAdapter adapter;
	private LinearLayout ll_check;
	private TextView tv_quanxuan;
	private TextView tv_del;
	private LinearLayout ll_buttom;
	private ImageView cb_check;
	/**
	 * Static, so it is shared by all instances and outlives this fragment; set true only by a
	 * successful load that leaves rows, false after an empty load or a failure.
	 */
	public static boolean canCheckStatus = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_pull, null);
		mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		rl_shopcard = (LinearLayout) view.findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) view.findViewById(R.id.tv_shopnum);
		ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		ll_check.setOnClickListener(this);
		ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);
		tv_quanxuan = (TextView) view.findViewById(R.id.tv_quanxuan);
		cb_check = (ImageView) view.findViewById(R.id.cb_check);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		// The adapter gets this fragment as its CancelListener, which is how allChose and
		// cancelAllChose can be called.
		adapter = new CollectGoodsAdapter(getActivity(), rl_shopcard, this);
		rl_shopcard.setOnClickListener(this);
		mListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopNum);
		// The red badge background is applied only when there is a count, so an empty count shows
		// no bubble.
		if (!StringUtils.isEmpty(shopNum)) {
			tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
		} else {
			tv_shopnum.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置监听
		mListView.setPullListener(this);
		// Called after setPullListener, so a refresh started here can call back into this
		// fragment.
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		pageIndex = 1;
		getCollectAction(false);
	}

	@Override
	public void onPullLoadMore() {
		// pageIndex is not advanced here: getCollectAction already moved it on after the last full
		// page, and left it unchanged if that page was short.
		getCollectAction(false);
	}

	/**
	 * 进入编辑，显示底部操作栏
	 */
	public void setButtomVisible() {
		ll_buttom.setVisibility(View.VISIBLE);
		// The cast requires the list to sit in a RelativeLayout; the 60dp bottom margin keeps the
		// last rows above the bottom bar that is now visible.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		param.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 60));
		mListView.setLayoutParams(param);
		adapter.changeType(true);
	}

	/**
	 * 完成之后
	 */
	public void setButtomInVisible() {
		ll_buttom.setVisibility(View.GONE);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		mListView.setLayoutParams(param);
		adapter.changeType(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopcard:
			if (ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(getActivity(),
						ActShopCard.class);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), ActLogin.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ll_check:// 全选
			// A new task per click, since an AsyncTask instance runs only once.
			new LoadTypeTask().execute();
			break;
		case R.id.tv_del:// 删除
			new MyTask().execute();
			break;
		default:
			break;
		}
	}

	// 标题栏右侧按钮文字
	private String more = "编辑";

	/**
	 * 取消全选
	 */
	@Override
	public void cancelAllChose() {
		// With isClick cleared, the next select-all click flips it back to true and checks every
		// row.
		isClick = false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}

	/**
	 * 初始化数据
	 * 
	 * @param del
	 *            是否删除完成
	 */
	private void getCollectAction(final boolean del) {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("pageIndex", pageIndex);
			params.put("pageSize", Contant.PAGESIZE);
			client.post(IpAddress.getUrl("/GetMyProductCollections.htm"),
					params, new HttpCallBack() {

						@Override
						public void onHttpStarted() {
						}

						@Override
						public void onHttpSuccess(Object obj) {
							CollectionProductEntity entity = (CollectionProductEntity) obj;
							// After the user has left the screen there is no activity to update.
							if (entity != null && getActivity() != null) {
								// After a delete the reload leaves edit mode: the title text goes
								// back to 编辑, the activity is told the delete is over and the
								// bottom bar is hidden.
								if (del) {
									more = "编辑";
									((ActMyCollect) (getActivity())).delOver();
									setButtomInVisible();
									adapter.changeType(false);
								}
								// Page 1 replaces the field. Later pages are appended to it through
								// the adapter, which shares it, so select-all and delete see them all.
								list = pageIndex == 1 ? (entity.getData() != null ? entity.getData() : new ArrayList<CollectionProductMode>()) : list;

								// The empty view is shown only for page 1; an empty later page
								// leaves the rows already loaded.
								if (pageIndex == 1 && (list == null || list.size() < 1)) {
										mFileView.showEmptyMsg(mListView,
												getActivity());
								} else {
									mFileView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								if (list == null || list.size() < 1) {
									canCheckStatus = false;
									((ActMyCollect) getActivity()).st_title
											.setMore("");
								} else {
									canCheckStatus = true;
									((ActMyCollect) getActivity()).st_title
											.setMore(more, new OnClickListener() {

												@Override
												public void onClick(View v) {
													// The direction comes from the button's current
													// text, not from the more field: 完成 goes back to
													// browsing, 编辑 enters edit mode.
													if (((ActMyCollect) getActivity()).st_title
															.getMoreMsg()
															.equals("完成")) {
														more = "编辑";
														((ActMyCollect) getActivity()).st_title
																.setMore(more);
														setButtomInVisible();
													} else if (((ActMyCollect) getActivity()).st_title
															.getMoreMsg()
															.equals("编辑")) {
														more = "完成";
														((ActMyCollect) getActivity()).st_title
																.setMore(more);
														setButtomVisible();
													}

												}
											});

								}

								// Page 1 passes the whole list to putRefushData; later pages pass
								// only the new items to putData.
								if (pageIndex == 1) {
									adapter.putRefushData(list);
								} else {
									adapter.putData(entity.getData());
								}
								// A full page means more may follow. With a page size of 10, for
								// example, 10 items move pageIndex from 1 to 2 and enable
								// load-more, while 7 items leave it at 1 and disable it.
								if (entity.getData() != null && entity.getData().size() >= Contant.PAGESIZE) {
									pageIndex++;
									mListView.setPullLoadEnable(true);
								} else {
									mListView.setPullLoadEnable(false);
								}
							}
							// These finish calls also run when entity is null or the activity is
							// gone, so the pull header and footer stop in those cases too.
							mListView.onLoadFinish();
							mListView.onRefreshFinish();
						}

						@Override
						public void onHttpFailure(Exception e, String s) {
							// pageIndex is left alone, since it only advances on success, so the
							// next pull asks for the same page again.
							canCheckStatus = false;
							if (getActivity() != null) {
								((ActMyCollect) getActivity()).st_title.setMore("");
							}
							mListView.onLoadFinish();
							mListView.onRefreshFinish();
							ToastUtil.showError(s);
						}
					}, CollectionProductEntity.class);
		}
	}

	private void delCollect(final String ids) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("collectionType", "1");
		params.put("ids", ids);

		client.post(IpAddress.getUrl("/DeleteFromMyCollection.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ToastUtil.showMessage("删除成功");
						// Reloads from page 1 with del true, which ends edit mode once the fresh
						// list arrives.
						pageIndex = 1;
						getCollectAction(true);
					}

					@Override
					public void onHttpFailure(Exception e, String s) {
						dismissWaitingDialog();
						ToastUtil.showError(s);
					}
				}, BaseEntity.class);
	}

	private void builderDialog(final String ids) {
		final AppDetelDialog factory = new AppDetelDialog(getActivity(),
				R.style.dialogstyle);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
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
				// The dialog is closed before the request; only this button sends the delete,
				// while cancel just closes it.
				factory.dismiss();
				delCollect(ids);
			}
		});
		factory.show();
	}

	/**
	 * Holds the select-all state. allChose sets it, cancelAllChose clears it, each LoadTypeTask flips it.
	 */
	private boolean isClick = false;

	@Override
	public void allChose() {
		// Called through CancelListener; marks select-all as on, so the next select-all click
		// flips it off and unchecks every row.
		isClick = true;
		cb_check.setImageResource(R.drawable.checkbox_pressed);
	}

	class LoadTypeTask extends AsyncTask<Void, Void, Void> {

		public LoadTypeTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Flipped on the UI thread before doInBackground starts, so the loop applies the new
			// value; for example false becomes true and every row gets checked.
			isClick = !isClick;
		}

		@Override
		protected Void doInBackground(Void... params) {
			CollectionProductMode bean;
			for (int i = 0; i < list.size(); i++) {
				bean = list.get(i);
				if (bean != null) {
					// The row and its nested product carry the flag and are set together; null
					// rows and null products are skipped.
					bean.setChecked(isClick);
					SimpleProductModel model = bean.getSimpleProduct();
					if (model != null) {
						model.setChecked(isClick);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the loop, so the adapter redraws all rows at once and
			// the checkbox image matches isClick.
			adapter.notifyAdapter();
			if (isClick) {
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			} else {
				cb_check.setImageResource(R.drawable.checkbox_norma1);
			}

		}
	}

	class MyTask extends AsyncTask<Void, Void, String> {
		/**
		 * Belongs to the task instance, so each delete click starts with an empty buffer.
		 */
		StringBuffer sb = new StringBuffer();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			for (int i = 0; i < list.size(); i++) {
				CollectionProductMode bean = list.get(i);
				if (bean.isChecked()) {
					sb.append(bean.getId()).append(",");
				}
			}
			String ids = sb.toString();
			if (ids.length() > 1) {
				ids = sb.substring(0, ids.length() - 1);
			}
			return ids;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtils.isEmpty(result)) {
				ToastUtil.showMessage("请先选择删除的商品哟~");
			} else {
				builderDialog(result);
			}
		}
	}
}
