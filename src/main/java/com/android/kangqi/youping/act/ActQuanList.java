/*
 * Shows a paged coupon list that loads from /couponsList.htm into a pull-to-refresh list, and
 * shows an empty view when the first page has no coupons. Pull-refresh resets the page counter to
 * 0, while load-more reuses it, and both go through loadData. The success callback advances the
 * counter only after a full page, and it turns load-more off once a short or empty page arrives.
 * The adapter's delete callback and the empty view's refresh button both restart a refresh.
 * Leaving by the back key always reports RESULT_OK; the title-bar back button does so only when
 * the starting intent carried a "logid" extra.
 */
package com.android.kangqi.youping.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.LinQuanAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.CouponsEntity;
import com.android.kangqi.youping.model.CouponsModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 领券中心-优惠券列表
 * 
 */
public class ActQuanList extends BaseActivity implements PullListViewListener, DelListener
{

	/**
	 * Zero-based page to request next; onPullRefresh resets it to 0, and onHttpSuccess raises it
	 * only after a full page, so a short page leaves it pointing at the page already shown.
	 */
	private int currentPage = 0;

	private PullListView mListView;

	private LinQuanAdapter mAdapter;

	private boolean fromCode = false;

	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_usequan );

		// Only the presence of "logid" is checked; its value is never read.
		fromCode = getIntent().hasExtra( "logid" );

		SecondTitleView st_title = (SecondTitleView) findViewById( R.id.st_title );
		st_title.setTitle( "领券中心" );
		st_title.setBackListener( new OnClickListener()
		{

			@Override
			public void onClick( View v ) {
				if( fromCode )
				{
					setResult( Activity.RESULT_OK );
					finish();
				}
				else
					finish();
			}
		} );
		mFileView = (LoadFailView) findViewById( R.id.lf_views );
		mListView = (PullListView) findViewById( R.id.id_pull_listview );
		mAdapter = new LinQuanAdapter( this );
		mAdapter.setDelListener( this );
		mListView.setAdapter( mAdapter );
		mListView.setPullListener( this );
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		// Resetting before loading makes onHttpSuccess replace the adapter's rows through
		// putNewData instead of appending them.
		currentPage = 0;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put( "token", ShareCookie.getToken() );
		params.put( "pageSize", Contant.PAGESIZE );
		params.put( "bindId", "10000" );
		params.put( "currentPage", currentPage );
		// The response is parsed into CouponsEntity.class and handed to onHttpSuccess as an
		// Object; it is cast back there.
		client.post( IpAddress.getUrl( "/couponsList.htm" ), params, new HttpCallBack()
		{

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess( Object obj ) {
				CouponsEntity entity = (CouponsEntity) obj;
				if( entity != null )
				{
					CouponsModel model = entity.getData();
					if( model != null )
					{
						ArrayList<CouponNewModel> data = model.getCoupons();
						if( data != null && data.size() > 0 )
						{
							mListView.setVisibility( View.VISIBLE );
							mFileView.setVisibility( View.GONE );
							// For example, with a page size of 10, a first load of 10 coupons
							// replaces the rows and moves currentPage to 1, and a later load of 4
							// is appended with load-more turned off.
							if( currentPage == 0 )
								mAdapter.putNewData( data );
							else
								mAdapter.putMoreData( data );
							if( data.size() < Contant.PAGESIZE )
								mListView.setPullLoadEnable( false );
							else
							{
								currentPage++ ;
								mListView.setPullLoadEnable( true );
							}
						}
						else
						{
							mListView.setPullLoadEnable( false );
							// An empty page only switches to the empty view when it is page 0; on
							// a later page it just stops load-more.
							toQuan();
						}
					}
					else
					{
						ToastUtil.showError( "数据错误" );
						toQuan();
					}
				}
				else
				{
					ToastUtil.showError( "数据错误" );
					toQuan();
				}
				// Both indicators are stopped because the same callback serves refresh and
				// load-more.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure( Exception e, String msg ) {
				// currentPage is left unchanged, so the next pull asks for the same page again.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
				ToastUtil.showError( msg );
			}
		}, CouponsEntity.class );
	}

	@Override
	public void delProduct( String id ) {
		// A deletion reloads the whole list from the top instead of removing one row locally.
		mListView.startOnRefresh();
	}

	private void toQuan() {
		if( currentPage == 0 )
		{
			mListView.setVisibility( View.GONE );
			mFileView.setVisibility( View.VISIBLE );
			mFileView.setbuttonMsg( "刷新" );
			mFileView.setErrorImage( R.drawable.wuquan );
			mFileView.setShowMsg( "没有券哦~", new OnClickListener()
			{

				@Override
				public void onClick( View view ) {
					mListView.setVisibility( View.VISIBLE );
					mFileView.setVisibility( View.GONE );
					// The list is made visible again before refreshing so its pull header can show
					// the reload.
					mListView.startOnRefresh( ActQuanList.this );
				}
			} );
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// A repeat count of 0 acts only on the first key-down event, so holding the key does not
		// finish twice; returning true consumes the event.
		if( (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 )
		{
			setResult( Activity.RESULT_OK );
			finish();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

}
