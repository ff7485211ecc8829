/*
 * Lets the user choose a shipping address from a pull-to-refresh list. The id from the "ToAddress"
 * extra and a manage-only flag go to AddressListChose2Adapter's constructor; the flag is set when
 * a "cctime" extra is present. The activity registers itself as the adapter's search listener.
 * Refresh, load more and search all call getAddressListAction, which fetches the full list with
 * the login token and passes it to the adapter through putNewData. After each successful load, a
 * background task stores each default-flagged address through ShareCookie, and a RESULT_OK from
 * the add screen (request code 10086) reloads the list.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.AddressListChose2Adapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.AddressEntity;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 选择收货地址
 * */
public class ActAddressListChose extends BaseActivity implements View.OnClickListener,PullListView.PullListViewListener ,SearchListener{

	private ImageView iv_back;
	private TextView tv_name;
	private PullListView mListView;
	private AddressListChose2Adapter adapter;
	private Intent intent;
	/**
	 * Stays null when the intent has no "ToAddress" extra. Unlike the plain list screen, this one
	 * reads the extra's string value.
	 */
	private String choseAddressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addresslist);
		SecondTitleView st_title=(SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("收货地址");
		st_title.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActAddressListChose.this.finish();
			}
		});
		st_title.setMore("添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ActAddressListChose.this, ActAddress.class);
				startActivityForResult(intent, 10086);
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		iv_back.setOnClickListener(this);
		
		intent=getIntent();
		if(intent!=null){
			if(intent.hasExtra("ToAddress")){
				choseAddressId=intent.getStringExtra("ToAddress");
			}
		}
		// Only the presence of "cctime" sets manage-only; its value is not read.
		boolean manageOnly=intent.hasExtra("cctime");
		
		adapter=new AddressListChose2Adapter(this,choseAddressId,manageOnly);
		mListView.setAdapter(adapter);
		adapter.setChoseListener(this);
		
		// Starts the first load as soon as the screen opens.
		mListView.startOnRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Uses the same request code as the title's add action, so both paths lead to the reload
		// in onActivityResult.
		case R.id.tv_edit:
			Intent intent=new Intent(this, ActAddress.class);
			startActivityForResult(intent, 10086);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullRefresh() {
		getAddressListAction();
	}

	@Override
	public void onPullLoadMore() {
		// No page parameter is sent, so load more fetches the whole list again, just as refresh
		// does.
		getAddressListAction();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10086 && resultCode == RESULT_OK){
			mListView.startOnRefresh(ActAddressListChose.this);
		}
	}

	/**获取收货地址列表*/
	private void getAddressListAction() {
		// Without a token the login screen opens. Both indicators are stopped on this path and in
		// both callbacks so the list does not keep loading.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
			mListView.onRefreshFinish();
			mListView.onLoadFinish();
		} else {
			HttpClientAsync httpClient = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			httpClient.get(IpAddress.getUrl("/MyAddresses.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							AddressEntity addressEntity = (AddressEntity) obj;
							ArrayList<AddressModel> data = addressEntity
									.getData();
							// The list goes to the adapter through putNewData, the method this
							// adapter exposes for loaded rows.
							adapter.putNewData(data);
							mListView.onRefreshFinish();
							mListView.onLoadFinish();
							// Stores the default address on a background thread after the UI has
							// been updated.
							MyTask t=new MyTask(data);
							t.execute();
						}

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpFailure(Exception error, String message) {
							ToastUtil.showError(message);
							mListView.onRefreshFinish();
							mListView.onLoadFinish();
						}
					}, AddressEntity.class);
		}
	}

	@Override
	public void search() {
		mListView.startOnRefresh(ActAddressListChose.this);
	}
	
	class MyTask extends AsyncTask<Void,Void,Void>{
		private ArrayList<AddressModel> data;
		public MyTask(ArrayList<AddressModel> data) {
			this.data=data;
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(data!=null){
				for (int i = 0; i < data.size(); i++) {
					AddressModel bean=data.get(i);
					// isDefault equal to 1 marks a default. If several entries carry it, each is
					// saved in list order under the current user id.
					if(bean!=null && bean.getIsDefault()==1){
						ShareCookie.saveAddress(ShareCookie.getUserId(),bean);
					}
				}
			}
			return null;
		}
		
	}

	/**
	 * showDel and showBuy are listener callbacks that this screen leaves empty.
	 */
	@Override
	public void showDel() {
		
	}

	@Override
	public void showBuy() {
		
	}
}
