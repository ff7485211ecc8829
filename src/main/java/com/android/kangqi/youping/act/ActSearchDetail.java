/*
 * Search result screen: reads the keyword from the "name" extra, closes at once if that extra is
 * missing, and places an FrSearchDetail fragment in fm_content to show results. Each new query,
 * whether from the keyboard search action, the cancel button or a tab of the top indicator, goes
 * through frament.setData with the keyword and two string codes chosen per tab. The back icon
 * returns RESULT_OK, which the launching search screen uses to reload its history.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrSearchDetail;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.ui.GoodsDetailSearchIndicator;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

/**
 * 搜索详情
 */
public class ActSearchDetail extends BaseActivity implements
		GoodsDetailSearchIndicator.OnTopIndicatorListener, View.OnClickListener {
	/** 声明返回按钮 */
	private ImageView iv_back;
	/** 声明顶部指示器 */
	private GoodsDetailSearchIndicator gi_type;

	/**
	 * Result fragment; created once in initView and reused for every later query.
	 */
	private FrSearchDetail frament;
	/** 声明顶部输入控件 */
	private EditText et_search;
	/** 声明取消按钮 */
	private TextView tv_cancel;
	/** 搜索关键词 */
	private String key;
	/** 声明购物车数量 */
	private TextView tv_shopnum;
	/** 声明购物车布局 */
	private LinearLayout rl_shopcard;
	/**
	 * Order code sent with tab 1; it starts at "1" and flips on every tap before use, so the first
	 * tap sends "0" and the next sends "1".
	 */
	private String  mSortedAsc ="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchdetail);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		Intent intent = getIntent();
		if (intent.hasExtra("name")) {
			key = intent.getStringExtra("name");
			tv_shopnum =(TextView) findViewById(R.id.tv_shopnum);
			rl_shopcard =(LinearLayout) findViewById(R.id.rl_shopcard);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			et_search = (EditText) findViewById(R.id.et_search);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			et_search.setText(key);
			gi_type = (GoodsDetailSearchIndicator) findViewById(R.id.gi_type);
			gi_type.setOnTopIndicatorListener(this);
			iv_back.setOnClickListener(this);
			tv_cancel.setOnClickListener(this);
			rl_shopcard.setOnClickListener(this);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
			// The fragment is built only once and is handed the cart layout.
			if (frament == null)
				frament = new FrSearchDetail(rl_shopcard);
			ft.replace(R.id.fm_content, frament);
			ft.commit();
			// The first query passes false as the last argument; every later query in this class
			// passes true.
			frament.setData(key, "1","0",false);
			SearchUtil.textSearch(this, et_search, new SearchListener() {

				@Override
				public void search() {
					// The edited keyword overwrites key, so later tab switches reuse the latest
					// search.
					key = et_search.getText().toString().trim();
					if (StringUtils.isEmpty(key)) {
						ToastUtil.showMessage("请输入搜索关键词");
					} else {
						frament.setData(key, "1","0",true);
					}
				}

				@Override
				public void showDel() {
					
				}

				@Override
				public void showBuy() {
					
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onIndicatorSelected(int index) {
		// Tabs map to the second setData code: 0 sends "1", 1 sends "2" with the toggled order
		// code, 2 sends "0"; tabs 0 and 2 always send order "0".
		gi_type.setTabsDisplay(this, index);
		switch (index) {
		case 0:
			frament.setData(key, "1","0",true);
			break;
		case 1:
			if(mSortedAsc.equals("0")){
				mSortedAsc ="1";
			}else {
				mSortedAsc ="0";
			}
			frament.setData(key, "2",mSortedAsc,true);
			break;
		case 2:
			frament.setData(key, "0","0",true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// RESULT_OK tells ActSearch to reload its history after searches made here.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_cancel:
			key = et_search.getText().toString().trim();
			if (StringUtils.isEmpty(key)) {
				ToastUtil.showMessage("请输入搜索关键词");
			} else {
				frament.setData(key, "1","0",true);
			}
			break;
		default:
			break;
		}
	}
}
