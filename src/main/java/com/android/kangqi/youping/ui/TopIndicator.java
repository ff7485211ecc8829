/*
 * Draws a row of two tabs above a red underline that is one tab wide. init builds a vertical
 * layout with a horizontal row of inflated items, each holding a CheckedTextView tagged with its
 * index and an arrow image, followed by a 4 px underline. A click only reports the index to the
 * listener and changes that tab's arrow. Checking the tab and sliding the underline happen in
 * setTabsDisplay, which the caller must invoke. mUnderLineFromX carries the underline's resting
 * offset from one animation to the next.
 */
package com.android.kangqi.youping.ui;

import android.annotation.SuppressLint;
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

public class TopIndicator extends LinearLayout {
	private static final String TAG = "TopIndicator";
	private int mScreenWidth;
	private OnTopIndicatorListener mTabListener;
	/**
	 * Index i holds the tab tagged i, in the order the tabs were added.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private View mUnderLine;
	private int mUnderLineWidth;
	/**
	 * The offset from the left edge where the underline rests after its last slide, used as the
	 * start of the next one.
	 */
	private int mUnderLineFromX = 0;
	private CharSequence[] mLabels = {"按商品分类", "按品牌分类"};

	public TopIndicator(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.bg_collectban);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The full screen width is split evenly between the labels, so 1080 px and two labels give
		// 540 px per tab.
		mUnderLineWidth = mScreenWidth / mLabels.length;
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
		// The underline is 4 px tall and pinned to the bottom.
		LayoutParams underLineParams = new LayoutParams(mUnderLineWidth, 4);
		underLineParams.gravity = Gravity.BOTTOM;

		LinearLayout topLayout = new LinearLayout(context);
		LayoutParams topLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);

		// textView相关属性
		final LayoutInflater inflater = LayoutInflater.from(context);
		LayoutParams params = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		// Weight 1 with zero base width gives every tab an equal share of the row width.
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			final View view = inflater.inflate(R.layout.searchdetailtop_indicator_item, null);
			final CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			final ImageView iv_updown=(ImageView)view.findViewById(R.id.iv_updown);
			// The arrow is shown on every tab except the last.
			if(i!=size-1){
				iv_updown.setVisibility(View.VISIBLE);
			}else{
				iv_updown.setVisibility(View.GONE);
			}
			itemName.setText(mLabels[i]);
			topLayout.addView(view, params);
			// The tag carries the index, so setTabsDisplay matches tabs by tag rather than by list
			// position.
			itemName.setTag(Integer.valueOf(index));
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mTabListener) {
						mTabListener.onIndicatorSelected(index);
					}
					// This only swaps the clicked tab's arrow image. Nothing here resets the
					// arrows on the other tabs.
					iv_updown.setImageResource(R.drawable.bg_priceup);
				}
			});
			
			
			
		}

		// The row is added before the underline, so in this vertical layout the underline sits
		// below the tabs.
		this.addView(topLayout, topLayoutParams);
		this.addView(mUnderLine, underLineParams);

	}

	/**
	 * An index that matches no tag unchecks every tab, but the underline still slides to index
	 * times the tab width.
	 */
	public void setTabsDisplay(Context context, int index) {
		CheckedTextView itemName = null;
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			itemName = mCheckedList.get(i);
			if (((Integer) itemName.getTag()).intValue() == index) {
				itemName.setChecked(true);
			} else {
				itemName.setChecked(false);
			}
		}
		doUnderLineAnimation(index);
	}

	/**
	 * The underline's layout position never changes; fillAfter keeps it at the animation's end.
	 * The slide therefore runs from the last resting offset to the new one. With 540 px tabs,
	 * moving from tab 0 to tab 1 slides from 0 to 540 over 150 ms.
	 */
	private void doUnderLineAnimation(int index) {
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				mUnderLineWidth * index, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		// Stored after starting the animation so the next slide begins where this one ends.
		mUnderLineFromX = mUnderLineWidth * index;
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener setTabListener) {
		mTabListener = setTabListener;
	}

	public interface OnTopIndicatorListener {
		public void onIndicatorSelected(int index);
	}
}
