/*
 * Shows a shop's product categories in an expandable list, with a synthetic "全部分类" entry at the
 * top, and offers an in-shop keyword search. The categories come either from a ShopCategoryEntity
 * passed in the intent or, when none is given, from a request keyed by the shop id. Tapping a
 * category with no subcategories opens ActShopGoods, sending the category id as "name", its name
 * as "data", and the shop id.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.GoodsTypeAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.ShopCategoryEntity;
import com.android.kangqi.youping.model.ShopCategoryMode;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActShopGoodsType extends BaseActivity implements View.OnClickListener{
	private SecondTitleView st_title;
	private ExpandableListView expandableListView;
	private GoodsTypeAdapter adapter;
	private TextView tv_name;
	private ImageView iv_back;
	private EditText et_search;
	private Button bt_search;
	private String shopName = "";
	private String shopId = "";
	/**
	 * Holds the category data from either source, the intent extra or the server response.
	 */
	private ShopCategoryEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopgoodstype);
		initView();
	}
	private void initView() {
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_search = (EditText) findViewById(R.id.et_search);
		bt_search = (Button) findViewById(R.id.bt_search);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		iv_back.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		adapter = new GoodsTypeAdapter(this);
		expandableListView.setAdapter(adapter);
		Intent intent = getIntent();
		//如果存在数据就用此数据
		if(intent.getSerializableExtra("data") != null){
			shopId = intent.getStringExtra("shopId");
			shopName = intent.getStringExtra("name");
			entity = (ShopCategoryEntity) intent.getSerializableExtra("data");
			if(entity != null){
				ArrayList<ShopCategoryMode> datas = entity.getData();
				adapter.initData(addModel(datas),shopId);
			}
		}else{
			// Without preloaded data or a shop id, nothing is loaded and the list stays empty.
			if(intent.hasExtra("shopId")){
				shopId = intent.getStringExtra("shopId");
				shopName = intent.getStringExtra("name");
				getIndexTypeAction(shopId);
			}
		}
		// Runs after both branches, so the title is set whichever data source is used.
		st_title.setTitle(shopName);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Subcategory taps always open the product list, filtered by that child's id.
				ShopCategoryMode bean = adapter.getChild(groupPosition, childPosition);
				if(bean != null){
					Intent intent = new Intent(ActShopGoodsType.this,ActShopGoods.class);
					intent.putExtra("name", bean.getId());
					intent.putExtra("data", bean.getName());
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
				// Returning false leaves default handling in place.
				return false;
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ShopCategoryMode bean = adapter.getGroup(groupPosition);
				if(bean != null){
					ArrayList<ShopCategoryMode> subs = bean.getSubCategory();
					// Only leaf groups open the product list; groups with subcategories fall
					// through to the default expand and collapse because false is returned.
					if(subs == null || subs.size() < 1){
						Intent intent = new Intent(ActShopGoodsType.this,ActShopGoods.class);
						intent.putExtra("name", bean.getId());
						intent.putExtra("data", bean.getName());
						intent.putExtra("shopId", shopId);
						startActivity(intent);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_search:
			search(shopId);
			break;
		}
	}
	private void search(String shopId) {
		String searchkey = et_search.getText().toString();
		// Blank input shows a prompt and stays on the screen; otherwise the keyword goes to
		// ActShopSearch under "name", along with the shop id.
		if(StringUtils.isEmpty(searchkey)){
			ToastUtil.showMessage("请输入搜索关键词");
			return;
		}else{
			Intent intent = new Intent(this,ActShopSearch.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("name", searchkey);
			startActivity(intent);
		}
	}
	/**
	 * 请求数据
	 */
	private void getIndexTypeAction(String shopId) {
		// The waiting dialog is dismissed in both the success and failure callbacks.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shopId", shopId);
		client.get(IpAddress.getUrl("/ShopCategory.htm"),params,new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				// Storing the response in the shared field makes it the same data used by the
				// preloaded path.
				entity = (ShopCategoryEntity) obj;
				if(entity != null){
					ArrayList<ShopCategoryMode> list = entity.getData();
					adapter.initData(addModel(list),shopId);
				}
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception e, String msg) {
				dismissWaitingDialog();
				ToastUtil.showError(msg);
			}
		},ShopCategoryEntity.class);
	}
	/**
	 * 添加一个全部分类选项
	 */
	private ArrayList<ShopCategoryMode> addModel(ArrayList<ShopCategoryMode> data) {
		// Builds a new list with the "全部分类" entry first, then the server categories; if the input
		// is null, only that one entry is returned. Only a name is set on the entry.
		ArrayList<ShopCategoryMode> list = new ArrayList<ShopCategoryMode>();
		ShopCategoryMode model = new ShopCategoryMode();
		model.setName("全部分类");
		list.add(model);
		if(data != null){
			list.addAll(data);
		}
		return list;
	}
}
