/*
 * Builds a three-tab strip of labels with a red underline one tab wide beneath it, and slides the
 * underline to a tab by animation when that tab is selected. Tapping a tab only reports its index
 * to the OnTopIndicatorListener. Checking the label and moving the underline wait for a call to
 * setTabsDisplay. A tab's index, its position in the lists and its label's tag are the same
 * number.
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
import android.widget.LinearLayout;

import com.android.kangqi.youping.R;

import java.util.ArrayList;
import java.util.List;

public class DiscouponTopIndicator extends LinearLayout {

	private static final String TAG = "TopIndicator";
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	
	private CharSequence[] mLabels = new CharSequence[] {"未使用","已使用","已过期"};

	// 选中项下面指示条控件
	private View mUnderLine;
	
	// 选中项下面指示条的宽
	private int mUnderLineWidth;

	// 选中项下面指示条上次移动停止后的x坐标
	private int mUnderLineFromX = 0;
	
	// 屏幕宽度
	private int mScreenWidth;

	// 切换项监听器
	private OnTopIndicatorListener mTabListener;
	
	public DiscouponTopIndicator(Context context) {
		super(context);
		init(context);
	}
	
	public DiscouponTopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		this.setOrientation(VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.font_white));
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The screen width in pixels is split evenly by label count; 1080 / 3 gives 360 per tab,
		// and integer division drops any remainder.
		mUnderLineWidth = mScreenWidth / mLabels.length;
		
		// 底下选中时的横线
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(
				R.color.font_red));
		// The underline is 4 pixels high and starts at x 0 under the first tab until an animation
		// moves it.
		LinearLayout.LayoutParams params2 = new LayoutParams(mUnderLineWidth,4);
		params2.gravity = Gravity.BOTTOM;
		
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(HORIZONTAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		// Weight 1 shares the row's leftover width evenly among the three tabs.
		params3.weight = 1;
		params3.gravity = Gravity.CENTER;
		
		final int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.top_indicator_item, null);
			CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			itemName.setText(mLabels[i]);
			topLayout.addView(view, params3);
			// The index stored here is what setTabsDisplay matches against to pick the checked
			// label.
			itemName.setTag(Integer.valueOf(index));
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}
			});
		}
		addView(topLayout, params1);
		addView(mUnderLine, params2);
	}

	/**
	 * 选中某项
	 * @param context
	 * @param index 选中项id
	 */
	public void setTabsDisplay(Context context, int index) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView checkedTextView = mCheckedList.get(i);
			// Any index other than 0, 1 or 2 unchecks all labels, while the underline still moves
			// to width times index.
			if(((Integer) checkedTextView.getTag()).intValue() == index){
				checkedTextView.setChecked(true);
			} else {
				checkedTextView.setChecked(false);
			}
		}
		doUnderLineAnimation(index);
	}
	
	// 底下选中指示条的移动动画
	private void doUnderLineAnimation(int index) {
		// From and to are offsets from the underline's layout position, so going from tab 0 to tab
		// 2 with 360-pixel tabs slides from 0 to 720.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				mUnderLineWidth * index, 0f, 0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Fill-after keeps the underline drawn at its end offset after the 150 ms animation, since
		// the view is never laid out anywhere else.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		// The stored end offset becomes the start of the next animation, so successive moves chain
		// without a jump.
		mUnderLineFromX = mUnderLineWidth * index;
	}
	
	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mTabListener = listener;
	}
	
	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}
}
