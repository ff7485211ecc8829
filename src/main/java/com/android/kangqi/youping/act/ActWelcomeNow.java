/*
 * Entry screen that routes deep links and shows a four-page intro on first launch. When the intent
 * carries a URI, its host picks the target screen, the raw query string goes along as an extra,
 * and this screen finishes; an unknown host goes to ActFirst. Without a URI, the stored
 * "first_show" flag decides: if it is set, the user goes straight to ActFirst; if not, the intro
 * pager is built and the flag is written. onPageSelected changes captions and page indicators as
 * the user swipes, and the inner adapter serves views from the shared pagers list. ShareSDK starts
 * in onCreate and stops in onDestroy.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActWelcomeNow  extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private TextView tv_text1,tv_go,tv_text2;
	private LinearLayout ll_buttom,ll_skip;
	private ViewPager pager;
	private ImageView iv_roll1,iv_roll2,iv_roll3,iv_roll4;
	
	private VerticalFragementPagerAdapter mAdapter;
	/**
	 * Intro pages in display order; the adapter reads its count and views from this list, so the
	 * list must be filled before setAdapter.
	 */
	private List<View> pagers=new ArrayList<View>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		ShareSDK.initSDK(this);
		
		Intent it=getIntent();
		// Example: a link with host productdetail and query 123 opens ActGoodsDetail with name
		// "123"; shopindex also uses the name extra, while specialsale and webview pass the query
		// in the data extra.
		Uri uri=it.getData();
		if(uri!=null){
			String host = uri.getHost();
			String path = uri.getPath();
			String name = uri.getQuery();
			
			if(host.equals("productdetail")){
				Intent item=new Intent(this,ActGoodsDetail.class);
				item.putExtra("name", name);
				startActivity(item);
				finish();
			}else if(host.equals("shopindex")){
				Intent item=new Intent(this,ActShopIndex.class);
				item.putExtra("name", name);
				startActivity(item);
				finish();
			}else if(host.equals("specialsale")){
				Intent item=new Intent(this,ActSaleDatail.class);
				item.putExtra("data", name);
				startActivity(item);
				finish();
			}else if(host.equals("webview")){
				Intent item=new Intent(this,ActNewsLoad.class);
				item.putExtra("data", name);
				startActivity(item);
				finish();
			}else{
				showActivity(ActFirst.class, true);
			}
		}else{
			if(getShareBooleanValue("first_show")){
				//已经显示过，就是老用户
				showActivity(ActFirst.class,true);
			}else{
				initView();
			}
		}
	}
	
	private void initView(){
		tv_text1=(TextView)findViewById(R.id.tv_text1);
		tv_go=(TextView)findViewById(R.id.tv_go);
		ll_buttom=(LinearLayout)findViewById(R.id.ll_buttom);
		tv_text2=(TextView)findViewById(R.id.tv_text2);
		iv_roll1=(ImageView)findViewById(R.id.iv_roll1);
		iv_roll2=(ImageView)findViewById(R.id.iv_roll2);
		iv_roll3=(ImageView)findViewById(R.id.iv_roll3);
		iv_roll4=(ImageView)findViewById(R.id.iv_roll4);
		ll_skip=(LinearLayout)findViewById(R.id.ll_skip);
		ll_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(ActHome.class, true);
			}
		});
		
		pager=(ViewPager)findViewById(R.id.pager);
		ImageView iv1=new ImageView(this);
		iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv1.setImageResource(R.drawable.wel_page1);
		ImageView iv2=new ImageView(this);
		iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv2.setImageResource(R.drawable.wel_page2);
		ImageView iv3=new ImageView(this);
		iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv3.setImageResource(R.drawable.wel_page3);
		ImageView iv4=new ImageView(this);
		iv4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv4.setImageResource(R.drawable.wel_page4);
		iv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(ActHome.class, true);
			}
		});
		
		// The order of these adds fixes positions 0 to 3, which onPageSelected switches on.
		pagers.add(iv1);
		pagers.add(iv2);
		pagers.add(iv3);
		pagers.add(iv4);
		
		
		mAdapter=new VerticalFragementPagerAdapter();
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(this);
		
		// The flag is written as soon as the intro is built, so the next launch without a URI goes
		// straight to ActFirst even if the user leaves partway through.
		writeShareValue("first_show", true);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			tv_text1.setText("我们能做的");
			tv_text2.setText("不仅仅是你看到的");
			tv_go.setVisibility(View.GONE);
			ll_buttom.setVisibility(View.VISIBLE);
			
			iv_roll1.setVisibility(View.VISIBLE);
			iv_roll2.setVisibility(View.GONE);
			iv_roll3.setVisibility(View.GONE);
			iv_roll4.setVisibility(View.GONE);
			
			break;
		case 1:
			tv_text1.setText("全站式购物");
			tv_text2.setText("海量商品 一网打尽");
			tv_go.setVisibility(View.GONE);
			ll_buttom.setVisibility(View.VISIBLE);
			
			iv_roll1.setVisibility(View.GONE);
			iv_roll2.setVisibility(View.VISIBLE);
			iv_roll3.setVisibility(View.GONE);
			iv_roll4.setVisibility(View.GONE);
			break;
		case 2:
			tv_text1.setText("边买边玩");
			tv_text2.setText("购出新花样 玩出新高度");
			tv_go.setVisibility(View.GONE);
			ll_buttom.setVisibility(View.VISIBLE);
			
			iv_roll1.setVisibility(View.GONE);
			iv_roll2.setVisibility(View.GONE);
			iv_roll3.setVisibility(View.VISIBLE);
			iv_roll4.setVisibility(View.GONE);
			break;
		case 3:
			tv_go.setVisibility(View.VISIBLE);
			ll_buttom.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Each page is the prebuilt view at that index: it is added to the container when instantiated
	 * and removed when destroyed. The view itself is the key object, so isViewFromObject compares
	 * identity.
	 */
	private class VerticalFragementPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagers.get(position));
			return pagers.get(position);
		}

		/**
		 * 销毁预见的屏幕
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

}
