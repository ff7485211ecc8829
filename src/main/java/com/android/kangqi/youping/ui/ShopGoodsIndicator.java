/*
 * Builds in code a vertical block holding a row of three equal-width tabs with a red underline
 * below it, and tracks which tab is checked. Tapping a tab only reports its index to
 * OnTopIndicatorListener. The tab's look changes only when the caller then calls setTabsDisplay,
 * which checks the tab, flips the price arrow on a repeated selection and slides the underline.
 * firstTag and mUnderLineFromX carry state between setTabsDisplay calls: the previous index and
 * the underline's resting offset.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.kangqi.youping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营商品详情页面 title indicator
 *
 */
public class ShopGoodsIndicator extends LinearLayout {
	private static final String TAG = "TopIndicator";
	private View mUnderLine;
	private int mUnderLineWidth;
	private int mScreenWidth;
	private OnTopIndicatorListener mTabListener;
	/**
	 * Holds the index passed to the last setTabsDisplay call; it starts at 0, so the first tab
	 * counts as the previous selection.
	 */
	private int firstTag = 0;
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<ImageView> mImageList = new ArrayList<ImageView>();
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * The number of labels sets both the number of tabs built and the width of the underline.
	 */
	private CharSequence[] mLabels = new CharSequence[]{"销量","价格","评价"};
	/**
	 * The x offset in pixels where the underline currently rests; the next animation starts from
	 * it.
	 */
	private int mUnderLineFromX = 0;
	public ShopGoodsIndicator(Context context) {
		super(context);
		init(context);
	}

	public ShopGoodsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context){
		
		androidLayoutSetting(context);
		
	}
	
	/**
	 * 动态添加布局
	 */
	private void androidLayoutSetting(final Context context){
		
		/**
		 * step1:设置顶层LinearLayout的属性
		 */
		//设置方向
		setOrientation(LinearLayout.VERTICAL);
		//设置背景颜色
		setBackgroundColor(context.getResources().getColor(R.color.font_white));
		
		/**
		 * step2:设置下划线的属性
		 */
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Each tab gets an equal share of the screen width, so a 1080-pixel screen with three
		// labels gives a 360-pixel underline. Because the screen width is used rather than this
		// view's width, the underline matches a tab only when the indicator spans the screen.
		mUnderLineWidth = mScreenWidth / mLabels.length;
		mUnderLine = new View(context);
		//下划线的背景颜色
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
		//下划线的布局属性
		LayoutParams underLineParams = new LayoutParams(mUnderLineWidth, 4);
		// The underline is a bar 4 pixels tall and one tab wide, placed at the bottom of the
		// vertical layout.
		underLineParams.gravity = Gravity.BOTTOM;
		
		/**
		 * step3:设置放置item的LinearLayout布局属性
		 */
		LinearLayout topLayout = new LinearLayout(context);
		LayoutParams topLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		/**
		 * step4:加载子布局
		 */
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		CheckedTextView itemName;
		ImageView iv_updown;
		// Zero width with weight 1 makes the row split its width equally among the tabs; every tab
		// shares this one params object.
		LayoutParams params = new LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		final int size = mLabels.length;
		
		/**
		 * step5:循环加载item的子布局
		 */
		for (int i = 0; i < size; i++) {
			// This final copy is what the anonymous click listener captures, because the changing
			// loop variable cannot be captured.
			final int index = i; //常量
			view = inflater.inflate(R.layout.shopgoods_indicator_item, null);
			itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			iv_updown = (ImageView) view.findViewById(R.id.iv_updown);
			// Arrows start hidden; setTabsDisplay shows only the price tab's arrow.
			iv_updown.setVisibility(View.GONE);
			itemName.setText(mLabels[i]);
			topLayout.addView(view, params);
			// The tag records which arrow drawable is current, starting with the down arrow, so
			// setTabsDisplay can flip it by comparing the tag.
			iv_updown.setTag(R.drawable.bg_pricedown);
			// The tag holds the tab's position, which setTabsDisplay unboxes and compares with the
			// requested index.
			itemName.setTag(index);
			mImageList.add(iv_updown);
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}

			});
		}
		/**
		 * step6:将自布局加载到父布局中
		 */
		this.addView(topLayout, topLayoutParams);
		this.addView(mUnderLine, underLineParams);
	}

	/**
	 * set ShopGoodsIndicator Tabs selected
	 *@param context
	 * @param index
	 *            the index need to be selected
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0, len = mCheckedList.size(); i < len; i++) {
			CheckedTextView childAt = mCheckedList.get(i);
			ImageView imageView = mImageList.get(i);
			if ((Integer) childAt.getTag() == index) {
				childAt.setChecked(true);
				// Only the tab at index 1 ever has its arrow made visible.
				if (index==1) {
					imageView.setVisibility(View.VISIBLE);
				}
				// Choosing the same tab again flips the arrow. For example, going from tab 0 to
				// tab 1 does not flip it because firstTag is 0; a second call with 1 finds
				// firstTag equal to 1 and switches down to up.
				if(firstTag==index){
					if((Integer) imageView.getTag()==R.drawable.bg_pricedown){
						imageView.setBackgroundResource(R.drawable.bg_priceup);
						imageView.setTag(R.drawable.bg_priceup);
					}else{
						imageView.setBackgroundResource(R.drawable.bg_pricedown);
						imageView.setTag(R.drawable.bg_pricedown);
					}
				}
			} else {
				childAt.setChecked(false);
				imageView.setVisibility(View.GONE);
			}
			// When the last tab is chosen, each pass hides its own arrow, so all arrows end up
			// hidden whatever the branches above did.
			if (index==len-1) {
				imageView.setVisibility(View.GONE);
			}
		}
		// firstTag is updated only after the loop, so the loop compares against the previous
		// selection.
		firstTag=index;
		doUnderLineAnimation(index);
	}

	private void doUnderLineAnimation(final int index) {
		// The underline moves from its last resting offset to index times the tab width. Going
		// from tab 0 to tab 2 on a 1080-pixel screen animates from 0 to 720.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,//TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)  
				index * mUnderLineWidth, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Fill-after keeps the underline drawn at the end position while its layout position never
		// changes, which is why the start offset has to be tracked by hand.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		mUnderLineFromX = index * mUnderLineWidth;
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mTabListener = listener;
	}

	public interface OnTopIndicatorListener {

		/**
		 * when tab was selected
		 * 
		 * @param index
		 *            the index selected
		 */
		public void onIndicatorSelected(int index);
	}
}
