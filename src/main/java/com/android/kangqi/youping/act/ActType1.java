/*
 * Shows a category list on the left and a pull list on the right, with an indicator image that
 * slides to the tapped category. The left list uses a Type2Adapter and the right list a
 * Type1Adapter. onCreate places the indicator at an initial height worked out from the average
 * measured row height. Each tap marks the row as selected and animates the indicator from the last
 * target, kept in mFromY, to the centre of that row. Pull refresh only ends the loading indicators
 * and loads nothing.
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
import com.android.kangqi.youping.adapter.Type1Adapter;
import com.android.kangqi.youping.adapter.Type2Adapter;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;

public class ActType1 extends BaseActivity implements PullListViewListener, OnItemClickListener {

	private TextView tv_title;
	/**
	 * The Y the indicator was last sent to, and the start of its next animation.
	 */
	private int mFromY = 0;
    private Type2Adapter type1Adapter;
    private Type1Adapter type2Adapter;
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

	        type2Adapter = new Type1Adapter(this);
	        mListView.setAdapter(type2Adapter);
	        mListView.setPullListener(this);
	        mListView.startOnRefresh();
	        
	        // Rows and the indicator are measured with UNSPECIFIED specs because nothing has been
	        // laid out yet in onCreate. For example, an average row of 100 px and an indicator 20
	        // px tall give a first target of 50 − 20 = 30.
	        int itemHeight = calculateListViewItemHeight();
	        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        mCateIndicatorImg.measure(w, h);
	        doAnimation(itemHeight/2 - mCateIndicatorImg.getMeasuredHeight());
	}

	
    @Override
	public void onPullRefresh() {
		// Refresh ends at once; no data is requested here.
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

        // The target is the centre of the tapped row, relative to the list's top: a row with top
        // 200 and height 100 gives 250.
        int toY = view.getTop() + view.getHeight()/2;

        doAnimation(toY);
    }
	
    /**
     * Returns the average measured height of all rows, or 0 when there is no adapter or no rows.
     * For example, rows of 90, 100 and 110 give 300 / 3 = 100. Each row is built fresh with
     * getView and measured with spec 0, which is UNSPECIFIED.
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

        // Both animation offsets are relative to the indicator's laid-out centre. With top 40 and
        // height 20 the centre is 50, so moving from 30 to 250 animates from −20 to 200.
        // setFillAfter keeps the image at the end point, because the animation does not change its
        // layout.
        int cateIndicatorY = mCateIndicatorImg.getTop() + mCateIndicatorImg.getMeasuredHeight()/2;
        TranslateAnimation tAnimation = new TranslateAnimation(0, 0, mFromY - cateIndicatorY, toY - cateIndicatorY);
        tAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnimation.setFillAfter(true);
        tAnimation.setDuration(400);
        mCateIndicatorImg.startAnimation(tAnimation);

        mFromY = toY;
    }
	
	
}
