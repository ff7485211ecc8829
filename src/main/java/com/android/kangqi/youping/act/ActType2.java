/*
 * Shows a category list (Type2Adapter) on the left and a pull list (Type3Adapter) on the right,
 * with an indicator image that slides to the selected category. onCreate measures the rows to set
 * the indicator's first position and only then starts the pull refresh. That refresh just ends its
 * indicators without loading anything. Tapping a category marks it as selected and animates the
 * indicator from its previous target, kept in mFromY, to the centre of the tapped row. Back closes
 * the screen with a slide-out-right animation.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.Type2Adapter;
import com.android.kangqi.youping.adapter.Type3Adapter;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;

public class ActType2 extends BaseActivity implements PullListViewListener, OnItemClickListener {

	private TextView tv_title;
	/**
	 * The last Y the indicator was animated to; each new animation starts from it.
	 */
	private int mFromY = 0;
    private Type2Adapter type1Adapter;
    private Type3Adapter type3Adapter;
    private PullListView mListView;
    private ImageView mCateIndicatorImg;
    private ListView cate_listview;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_type);
		 cate_listview = (ListView) findViewById(R.id.cate_listview);
	        tv_title = (TextView) findViewById(R.id.tv_title);
	        mListView = (PullListView) findViewById(R.id.pl_list);
	        mCateIndicatorImg = (ImageView) findViewById(R.id.cate_indicator_img);
	        type1Adapter = new Type2Adapter(this);
	        cate_listview.setAdapter(type1Adapter);
	        cate_listview.setDivider(getResources().getDrawable(R.drawable.h_driver));
	        cate_listview.setOnItemClickListener(this);

	        type3Adapter = new Type3Adapter(this);
	        mListView.setAdapter(type3Adapter);
	        mListView.setPullListener(this);
	        
	        // Measuring with UNSPECIFIED gives sizes before any layout pass. A 100 px average row
	        // and a 20 px indicator give a first target of 30.
	        int itemHeight = calculateListViewItemHeight();
	        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        mCateIndicatorImg.measure(w, h);
	        doAnimation(itemHeight/2 - mCateIndicatorImg.getMeasuredHeight());
	        
	        // Here the refresh starts after the indicator is placed, the reverse of the order used
	        // in ActType1.
	        mListView.startOnRefresh();
	}

	
    @Override
	public void onPullRefresh() {
		// Nothing is fetched; the refresh ends right away.
		mListView.onLoadFinish();
		mListView.onRefreshFinish();
	}
    @Override
	public void onPullLoadMore() {

	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type1Adapter != null) {
            type1Adapter.setSelectedPos(position);
        }

        // The target is the tapped row's vertical centre inside the list: top 300 and height 80
        // give 340.
        int toY = view.getTop() + view.getHeight()/2;

        doAnimation(toY);
    }
	
    /**
     * Averages the measured heights of fresh row views built by getView; returns 0 when there is
     * no adapter or the adapter is empty. Heights of 80, 80 and 110 give 270 / 3 = 90.
     */
    private int calculateListViewItemHeight() {
        ListAdapter listAdapter = cate_listview.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, cate_listview);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }

            if (count == 0) {
                return 0;
            }
            return totalHeight / count;
        }

        return 0;
    }
    
    private void doAnimation(int toY) {

        // Offsets are relative to the indicator's layout centre. With top 40 and height 20 the
        // centre is 50, so going from 30 to 340 animates from −20 to 290; setFillAfter keeps the
        // final offset.
        int cateIndicatorY = mCateIndicatorImg.getTop() + mCateIndicatorImg.getMeasuredHeight()/2;
        TranslateAnimation tAnimation = new TranslateAnimation(0, 0, mFromY - cateIndicatorY, toY - cateIndicatorY);
        tAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnimation.setFillAfter(true);
        tAnimation.setDuration(400);
        mCateIndicatorImg.startAnimation(tAnimation);

        mFromY = toY;
    }
    
    
    @Override
    public void onBackPressed() {
            finish();
            // Calling this right after finish() replaces the default exit transition: no enter
            // animation, and this screen slides out to the right.
            overridePendingTransition(0, R.anim.slide_out_right);
    }
	
}
