/*
 * Full-screen browser for a list of image URLs passed in the "name" string-list extra, starting at
 * the index in the "shopId" int extra (0 if absent). Without the "name" extra the screen closes at
 * once. The adapter's item-change callback keeps position and the "n / total" counter in step with
 * swiping.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;

import java.util.ArrayList;

import m.framework.imageseletor.gallery.BasePagerAdapter;
import m.framework.imageseletor.gallery.GalleryViewPager;
import m.framework.imageseletor.gallery.UrlPagerAdapter;

public class GalleryUrlActivity extends BaseActivity{
	
	private TextView tv_msg;
	private GalleryViewPager mViewPager;
	private ArrayList<String> items=new ArrayList<String>();
	private int position=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gallery);
        
        SecondTitleView st_title=(SecondTitleView)findViewById(R.id.st_title);
		st_title.setTitle("大图浏览");
		st_title.setBackListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				GalleryUrlActivity.this.finish();
			}
		});
        Intent it=this.getIntent();
        if(it.hasExtra("name")){
        	position=it.getIntExtra("shopId", 0);
        	items=it.getStringArrayListExtra("name");
        }else{
        	finish();
        	return;
        }
        
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this,items);
		// The counter is one-based: index 0 of 5 images shows "1 / 5".
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener(){
			@Override
			public void onItemChange(int currentPosition) {
				position=currentPosition;
				tv_msg.setText((currentPosition+1) + " / "+items.size());
			}
		});
        
        // tv_msg is assigned before the adapter is attached and the current item is set, so it
        // exists by the time the change callback can run.
        tv_msg=(TextView)findViewById(R.id.tv_msg);
        tv_msg.setText((position+1) + " / "+items.size());
        
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        
        mViewPager.setAdapter(pagerAdapter);
        mViewPager
				.setCurrentItem(position);
    }
}
