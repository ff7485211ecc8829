/*
 * Shows recharge orders split across three tabs: a RechargeOrderIndicator above a ViewPager whose
 * adapter builds one fragment per tab. Selection stays in sync both ways, because tapping an
 * indicator moves the pager and swiping the pager updates the indicator through the adapter's
 * page-change callback. A returned payment result is shown as a toast, and the first tab's list is
 * refreshed if that tab is the one on screen.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrRechargeOrderCancel;
import com.android.kangqi.youping.frament.FrRechargeOrderOver;
import com.android.kangqi.youping.frament.FrRechargeOrdering;
import com.android.kangqi.youping.ui.RechargeOrderIndicator;
import com.android.kangqi.youping.ui.RechargeOrderIndicator.OnTopIndicatorListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;

/**
 * 充值订单列表界面
 * 
 * 
 */
public class ActRechargeOrder extends BaseActivity implements OnTopIndicatorListener, OnClickListener
{

	private ImageView iv_back;

	private RechargeOrderIndicator ti_top;
	private TabPagerAdapter adapter;
	private ViewPager pager;
	private int position;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_rechargeorder );
		initView();
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById( R.id.st_title );
		st_title.setTitle( "充值订单" );
		st_title.setBackListener( new OnClickListener()
		{

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
		iv_back = (ImageView) findViewById( R.id.iv_back );
		ti_top = (RechargeOrderIndicator) findViewById( R.id.ti_top );
		pager = (ViewPager) findViewById( R.id.pager );
		// pager must already be assigned here, because the adapter's constructor registers itself
		// on it as the page-change listener.
		adapter = new TabPagerAdapter( getSupportFragmentManager() );
		pager.setAdapter( adapter );
		ti_top.setOnTopIndicatorListener( this );
		iv_back.setOnClickListener( this );
	}

	@Override
	public void onIndicatorSelected( int index ) {
		pager.setCurrentItem( index );
	}

	/**
	 * 选择内容适配
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
	{

		public TabPagerAdapter( FragmentManager fm ) {
			super( fm );
			// Registering here lets one object both supply pages and react to swipes.
			pager.setOnPageChangeListener( this );
		}

		@Override
		public int getCount() {
			// Fixed at three tabs, matching positions 0, 1 and 2 in getItem.
			return 3;
		}

		@Override
		public void onPageScrolled( int arg0, float arg1, int arg2 ) {
		}

		@Override
		public void onPageScrollStateChanged( int arg0 ) {
		}

		@Override
		public void onPageSelected( int position ) {
			// Keeps the indicator highlight in line with the page reached by swiping.
			ti_top.setTabsDisplay( ActRechargeOrder.this, position );
		}

		@Override
		public Fragment getItem( int position ) {
			// The field holds the position of the most recently created fragment; because
			// ViewPager also builds neighbouring pages ahead of time, this can differ from the
			// page on screen.
			ActRechargeOrder.this.position = position;
			Fragment fragment = null;
			switch( position )
			{
			case 0:
				fragment = Fragment.instantiate( ActRechargeOrder.this, FrRechargeOrdering.class.getName() );
				break;
			case 1:
				fragment = Fragment.instantiate( ActRechargeOrder.this, FrRechargeOrderOver.class.getName() );
				break;
			// Every position other than 0 and 1 (in practice 2) gets the cancelled-orders
			// fragment.
			default:
				fragment = Fragment.instantiate( ActRechargeOrder.this, FrRechargeOrderCancel.class.getName() );
				break;
			}
			return fragment;
		}

	}

	@Override
	public void onClick( View v ) {
		switch( v.getId() )
		{
		case R.id.iv_back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// A null intent, such as from a cancelled activity that set no data, skips both the toast
		// and the refresh.
		if( data != null )
		{
			String msg = "";
			String payResult = data.getExtras().getString( "pay_result" );
			// equalsIgnoreCase accepts any letter case; a value other than the three known ones
			// leaves msg empty.
			if( payResult.equalsIgnoreCase( "success" ) )
				msg = "银联支付成功！";
			else if( payResult.equalsIgnoreCase( "fail" ) )
				msg = "银联支付失败！";
			else if( payResult.equalsIgnoreCase( "cancel" ) )
				msg = "用户取消了银联支付";
			ToastUtil.showMessage( msg );
			switch( pager.getCurrentItem() )
			{
			case 0:
				// instantiateItem hands back the fragment the adapter already holds for position 0
				// when one exists, so its list is refreshed in place.
				FrRechargeOrdering frr = (FrRechargeOrdering) adapter.instantiateItem( pager, 0 );
				frr.mListView.startOnRefresh();
				break;

			// Only the first tab is refreshed; the finished and cancelled tabs keep their current
			// contents.
			default:
				break;
			}
		}
	}

}
