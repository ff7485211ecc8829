/*
 * Favourites screen with two swipeable tabs: tab 0 shows FrMyCollect and tab 1 shows
 * FrCollectShop, each kept in step with a top indicator. An edit/done control, both the tv_edit
 * text and the title's more action, flips between "编辑" and "完成" and shows or hides FrMyCollect's
 * bottom bar. It acts only while FrMyCollect.canCheckStatus is true. The adapter keeps
 * collectFragment pointing at the live tab-0 fragment so that both controls can reach it.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrCollectShop;
import com.android.kangqi.youping.frament.FrMyCollect;
import com.android.kangqi.youping.ui.ControlScrollViewPager;
import com.android.kangqi.youping.ui.MyCollectIndicator;
import com.android.kangqi.youping.ui.SecondTitleView;

public class ActMyCollect extends BaseActivity implements
		MyCollectIndicator.OnTopIndicatorListener, OnClickListener {
	private MyCollectIndicator gi_type;
	private ControlScrollViewPager pager;
	private TabPagerAdapter adapter;
	private ImageView iv_back;// 返回
	private TextView tv_edit;
	public SecondTitleView st_title;
	private String more = "编辑";
	/**
	 * Updated in both getItem and instantiateItem, because a state adapter can restore a saved
	 * fragment without calling getItem.
	 */
	private FrMyCollect collectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycollect);
		initView();
	}

	private void initView() {
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("我的收藏");
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		gi_type = (MyCollectIndicator) findViewById(R.id.gi_type);
		// Indicator taps come back through onIndicatorSelected, which moves the pager.
		gi_type.setOnTopIndicatorListener(this);
		pager = (ControlScrollViewPager) findViewById(R.id.pager);
		// pager must already be assigned here, because the adapter's constructor registers itself
		// as the pager's page listener.
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tv_edit.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onIndicatorSelected(int index) {
		pager.setCurrentItem(index);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			String msg = tv_edit.getText().toString().trim();
			// While canCheckStatus is false, tapping does nothing and the label keeps its current
			// text.
			if (FrMyCollect.canCheckStatus) {
				if (msg.equals("完成")) {
					tv_edit.setText("编辑");
					if (collectFragment != null) {
						collectFragment.setButtomInVisible();
					}
				} else if (msg.equals("编辑")) {
					tv_edit.setText("完成");
					if (collectFragment != null) {
						collectFragment.setButtomVisible();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			pager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				collectFragment = (FrMyCollect) Fragment.instantiate(
						ActMyCollect.this, FrMyCollect.class.getName());
				return collectFragment;
			}
			else {
				return (FrCollectShop) Fragment
						.instantiate(ActMyCollect.this,
								FrCollectShop.class.getName());

			}
		}

		@Override
		public int getCount() {
			// Fixed at two pages; any position other than 0 builds FrCollectShop.
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				collectFragment = (FrMyCollect) item;
			}
			return item;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The label is reset on every page change. Example: leaving tab 0 in "完成" and coming
			// back shows "编辑" again when canCheckStatus is true, or an empty label otherwise.
			if (FrMyCollect.canCheckStatus) {
				more = "编辑";
			} else {
				more = "";
			}
			if (arg0 == 0) {
				tv_edit.setVisibility(View.VISIBLE);
				st_title.setMore(more, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title action repeats the tv_edit toggle but reads the label from
						// st_title; when canCheckStatus is false it blanks the action.
						if (FrMyCollect.canCheckStatus) {
							if (st_title.getMoreMsg().equals("完成")) {
								more = "编辑";
								st_title.setMore(more);
								if (collectFragment != null) {
									collectFragment.setButtomInVisible();
								}
							} else if (st_title.getMoreMsg().equals("编辑")) {
								more = "完成";
								st_title.setMore(more);
								if (collectFragment != null) {
									collectFragment.setButtomVisible();
								}
							}
						} else {
							st_title.setMore("");
						}
					}
				});
			} else {
				tv_edit.setVisibility(View.INVISIBLE);
				// The shop tab hides tv_edit and clears the title action, so edit mode is
				// reachable only from tab 0.
				st_title.setMore("", null);
			}

			gi_type.setTabsDisplay(ActMyCollect.this, arg0);
		}

	}

	/**
	 * Puts the title action back to "编辑"; the label is shown only while canCheckStatus is true.
	 */
	public void delOver() {
		more = "编辑";
		if (FrMyCollect.canCheckStatus) {
			st_title.setMore(more);
		}
	}
}
