/*
 * Lists goods fetched by GET from /getSpecifyGoods.htm in a pull-to-refresh list backed by
 * ShopSaleDetailAdapter, with one-based pages kept in mPageIndex. Pull-refresh sets the page to 1
 * and load-more keeps it, and both go through loadData. Its success callback chooses between
 * replacing and appending rows by the page number, and it advances the page only after a full page
 * arrives.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 购买返券：查询指定商品
 * 
 */
public class ActQuanProducts extends BaseActivity implements PullListViewListener, OnClickListener
{

	private PullListView mListView;
	private ShopSaleDetailAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.layout_otherbuy );
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById( R.id.iv_back );
		tv_title = (TextView) findViewById( R.id.tv_title );
		tv_title.setText( "购买返券" );
		mListView = (PullListView) findViewById( R.id.id_pull_listview );
		mFileView = (LoadFailView) findViewById( R.id.lf_view );
		adapter = new ShopSaleDetailAdapter( this );
		iv_back.setOnClickListener( this );
		mListView.setAdapter( adapter );
		mListView.setPullListener( this );
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		// Pages are one-based here, so 1 marks a fresh load that replaces the adapter's rows.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put( "pageIndex", mPageIndex );
		params.put( "pageSize", Contant.PAGESIZE );
		client.get( IpAddress.getUrl( "/getSpecifyGoods.htm" ), params, new HttpCallBack()
		{

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess( Object obj ) {
				SimpleProductEntity entity = (SimpleProductEntity) obj;
				if( entity != null )
				{
					ArrayList<SimpleProductModel> data = entity.getData();
					if( mPageIndex == 1 )
					{
						// An empty or null first page shows the empty message, and putRefushData
						// is still called with it, which replaces the earlier rows.
						if( data != null && data.size() >= 1 )
						{
							mFileView.setVisibility( View.GONE );
							mListView.setVisibility( View.VISIBLE );
						}
						else
							mFileView.showEmptyMsg( mListView, ActQuanProducts.this );
						adapter.putRefushData( data );
					}
					else
						adapter.putMoreData( data );
					// For example, with a page size of 10, receiving 10 goods moves mPageIndex
					// from 1 to 2 and keeps load-more on, while receiving 7 leaves it at 1 and
					// turns load-more off.
					if( data != null && data.size() >= Contant.PAGESIZE )
					{
						mPageIndex++ ;
						mListView.setPullLoadEnable( true );
					}
					else
						mListView.setPullLoadEnable( false );
				}
				// These run even when entity is null, so a failed parse still ends the pull
				// animation.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure( Exception e, String msg ) {
				// The unchanged mPageIndex is passed along, so the helper is told whether the
				// first page or a later one failed; a retry asks for the same page.
				EmptyViewUtil.showFailView( ActQuanProducts.this, mListView, mFileView, msg, mPageIndex );
			}
		}, SimpleProductEntity.class );
	}

	@Override
	public void onClick( View v ) {
		// Only the back image is registered with this listener, so every other id falls through.
		switch( v.getId() )
		{
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
