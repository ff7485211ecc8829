/*
 * Shows the account-detail screen as a title bar, a four-tab indicator and one content frame, with
 * one fragment per tab. onCreate stores the support fragment manager before initView, because
 * initView ends by calling switchContentClass, and that call reaches switchContent, which opens a
 * transaction on the manager. Tab taps arrive through onIndicatorSelected, which maps positions 0
 * to 3 to the all, income, withdraw and consume fragments. switchContentClass resolves a fragment
 * instance, and switchContent hides the one held in mContent and then adds or shows the new one.
 */
package com.android.kangqi.youping.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrAccountAll;
import com.android.kangqi.youping.frament.FrAccountConsume;
import com.android.kangqi.youping.frament.FrAccountIncome;
import com.android.kangqi.youping.frament.FrAccountWithdraw;
import com.android.kangqi.youping.ui.AccountdetailOrderIndicator;
import com.android.kangqi.youping.ui.SecondTitleView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心---我的账户---账户明细
 */
public class ActAccountDetail extends BaseActivity implements AccountdetailOrderIndicator.OnTopIndicatorListener{

	private ImageView iv_back;
	private AccountdetailOrderIndicator ti_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_accountdetail);
		// Must run before initView, because initView opens the first fragment transaction on this
		// manager.
		mFragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		
		SecondTitleView st_title=(SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("账户明细");
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ti_top = (AccountdetailOrderIndicator) findViewById(R.id.ti_top);
		ti_top.setOnTopIndicatorListener(this);
		// Shows the first tab on start. mContent is still null here, so switchContent takes the
		// add-only branch.
		switchContentClass(FrAccountAll.class);
		
	}

	@Override
	public void onIndicatorSelected(int position) {
		// The indicator is updated for every position. A position outside 0 to 3 matches no case,
		// so the content stays as it was.
		ti_top.setTabsDisplay(this, position);
		switch (position) {
		case 0:
			switchContentClass(FrAccountAll.class);
			break;
		case 1:
			switchContentClass(FrAccountIncome.class);
			break;
		case 2:
			switchContentClass(FrAccountWithdraw.class);
			break;
		case 3:
			switchContentClass(FrAccountConsume.class);
			break;
		}
	}
	
	public void switchContentClass(Class<?> to) {
		// The cache is keyed by simple class name and belongs to this activity. Only the four tab
		// classes are stored, and any other class is instantiated anew on every call.
		if (!mFragmentMap.containsKey(to.getSimpleName())) {
			// Builds the fragment by class name through its no-argument constructor.
			toFragment = Fragment.instantiate(this, to.getName());
			if (to.getSimpleName().equals(FrAccountAll.class.getSimpleName())) {
				mFragmentMap.put(to.getSimpleName(), new SoftReference<Fragment>(
						toFragment));
			} else if (to.getSimpleName().equals(FrAccountIncome.class.getSimpleName())) {
				mFragmentMap.put(to.getSimpleName(), new SoftReference<Fragment>(
						toFragment));
			} else if (to.getSimpleName().equals(FrAccountWithdraw.class.getSimpleName())) {
				mFragmentMap.put(to.getSimpleName(), new SoftReference<Fragment>(
						toFragment));
			} else if (to.getSimpleName().equals(FrAccountConsume.class.getSimpleName())) {
				mFragmentMap.put(to.getSimpleName(), new SoftReference<Fragment>(
						toFragment));
			}
		} else {
			// A class seen before reuses its stored instance, so returning to a tab shows the same
			// fragment that was hidden earlier rather than a fresh one.
			toFragment = mFragmentMap.get(to.getSimpleName()).get();
		}
		// The previously shown fragment, which is null on the first call.
		fromFragment = mContent;
		switchContent(fromFragment, toFragment);
	}
	
	// 跳转的Fragment
	private Fragment fromFragment;
	private Fragment toFragment;
	/**
	 * Set to the fragment last passed to switchContent, so the next switch knows which one to
	 * hide; null until the first switch.
	 */
	private Fragment mContent = null;
	// fragment的缓存容器
	private Map<String, SoftReference<Fragment>> mFragmentMap = new HashMap<String, SoftReference<Fragment>>();

	/**
	 * 切换要显示的fragment
	 * 
	 * @param from
	 *            从哪个fragment切换出来
	 * @param to
	 *            切换到哪个fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Dismisses the soft keyboard before the swap so it does not stay open over the new tab.
		KeyBoardCancle();
		if (mContent != to) {
			mContent = to;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransitionStyle(4099);

		// A fragment that has been added stays attached while hidden, so later visits only toggle
		// visibility and keep its views and state.
		if (!to.isAdded()) { // 先判断是否被add过
			if (from == null) {
				transaction.add(R.id.fm_content, to).commit(); // add下一个到Activity中
			} else {
				transaction.hide(from).add(R.id.fm_content, to)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			}
		} else {
			// Tapping the current tab again passes the same fragment as from and to, so it is
			// hidden and shown again in one transaction.
			transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
		}
	}

	// fragment切换管理器
	private FragmentManager mFragmentManager;

	
	//取消软键盘
	public void KeyBoardCancle() {
		// peekDecorView returns null while the window has no decor view yet, and in that case
		// there is no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
