/*
 * Shows goods orders in three tabs (ongoing, finished, cancelled), each one a fragment in
 * fm_content. The top indicator reports a tab index that maps to a fragment class.
 * switchContentClass creates each fragment once and caches it by simple class name, and
 * switchContent hides the current fragment and adds or shows the chosen one. position records the
 * selected tab so onActivityResult can refresh that tab's list before reporting a UnionPay payment
 * result read from the returned intent.
 */
package com.android.kangqi.youping.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrGoodsOrderCancel;
import com.android.kangqi.youping.frament.FrGoodsOrderOver;
import com.android.kangqi.youping.frament.FrGoodsOrdering;
import com.android.kangqi.youping.ui.RechargeOrderIndicator;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActGoodsOrder extends BaseActivity implements RechargeOrderIndicator.OnTopIndicatorListener, View.OnClickListener {
	private RechargeOrderIndicator ti_top;
	private ImageView iv_back;
	/**
	 * Maps simple class names to soft references of the fragments already created.
	 */
	private Map<String, SoftReference<Fragment>> mFragmentMap = new HashMap<String, SoftReference<Fragment>>();
	private Fragment toFragment;
	private Fragment fromFragment;
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsorder);

		initView();
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("实物订单");
		st_title.setBackListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView)findViewById(R.id.iv_back);
		ti_top = (RechargeOrderIndicator) findViewById(R.id.ti_top);
		ti_top.setOnTopIndicatorListener(this);
		// The first tab is shown before any selection while mContent is still null, so
		// switchContent takes the add-only branch.
		switchContentClass(FrGoodsOrdering.class);
		
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onIndicatorSelected(int index) {
		ti_top.setTabsDisplay(this, index);
		// onActivityResult relies on position to choose the fragment type it casts mContent to, so
		// it must be updated here.
		position = index;
		switch (index) {
		case 0:
			switchContentClass(FrGoodsOrdering.class);
			break;
		case 1:
			switchContentClass(FrGoodsOrderOver.class);
			break;
		case 2:
			switchContentClass(FrGoodsOrderCancel.class);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	private int position = 0;
	public void switchContentClass(Class<?> clazz) {
		// All three branches store the new fragment the same way. A class outside those three is
		// created but not cached, so it is created again on every switch.
		if (!mFragmentMap.containsKey(clazz.getSimpleName())) {
			toFragment = Fragment.instantiate(this, clazz.getName());
			if (clazz.getSimpleName().equals(FrGoodsOrdering.class.getSimpleName())) {
				mFragmentMap.put(clazz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			} else if (clazz.getSimpleName().equals(FrGoodsOrderOver.class.getSimpleName())) {
				mFragmentMap.put(clazz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			} else if (clazz.getSimpleName().equals(FrGoodsOrderCancel.class.getSimpleName())) {
				mFragmentMap.put(clazz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			}
		} else {
			toFragment = mFragmentMap.get(clazz.getSimpleName()).get();
		}

		fromFragment = mContent;
		switchContent(fromFragment, toFragment);
	}

	public void switchContent(Fragment from, Fragment to) {
		// The keyboard is hidden before the swap so it does not stay over the new tab.
		KeyBoardCancle();
		if (mContent != to) {
			mContent = to;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// A fragment that is already added is only hidden or shown, so its views and state survive
		// tab changes; a new one is added over the hidden previous one. Picking the current tab
		// again runs hide then show on the same fragment, and it stays visible.
		if (!to.isAdded()) {
			if (from == null) {
				transaction.add(R.id.fm_content, to).commit();
			} else {
				transaction.hide(from).add(R.id.fm_content, to).commit();
			}
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	public void KeyBoardCancle() {
		// peekDecorView returns null before the window's views exist, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tabs 0 and 1 refresh their lists on any result, even when data is null; the cancelled
		// tab is not refreshed.
		switch (position) {
		case 0:
			((FrGoodsOrdering)mContent).mListView.startOnRefresh();
			break;
		case 1:
			((FrGoodsOrderOver)mContent).mListView.startOnRefresh();
			break;
		}
		
		if(null == data){
			return;
		}
		
		String msg = "";
		// pay_result is compared against success, fail and cancel without regard to case. Any
		// other value leaves msg empty, and that empty message is still passed to the toast.
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			msg = "银联支付成功！";
			
		} else if (payResult.equalsIgnoreCase("fail")) {
			msg = "银联支付失败！";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了银联支付";
		}
		
		ToastUtil.showMessage(msg);
	}
}
