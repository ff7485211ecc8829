/*
 * Draws three tab labels in a row with a red line under the chosen one. init builds the labels and
 * the line once. A tap on a label only reports its index to OnTopIndicatorListener. The owner must
 * then call setTabsDisplay, which checks that label and slides the line under it.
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

/**
 * 订单列表顶部的三个标签（进行中、已完成、已取消），选中项下面有一条红线。
 * 点击只通知监听器；选中状态和红线由 setTabsDisplay 改变。
 */
public class RechargeOrderIndicator extends LinearLayout {

	/**
	 * The checked views in label order, so a view's position in this list is the index sent to the
	 * listener and taken by setTabsDisplay.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();

	private CharSequence[] mLabels = new CharSequence[] {"进行中","已完成","已取消"};

	// 选中项下面指示条控件
	private View mUnderLine;

	// 选中项下面指示条的宽
	private int mUnderLineWidth;

	// 选中项下面指示条上次移动停止后的x坐标
	private int mUnderLineFromX = 0;

	// 切换项监听器
	private OnTopIndicatorListener mTabListener;

	public RechargeOrderIndicator(Context context) {
		super(context);
		init(context);
	}

	public RechargeOrderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		this.setOrientation(VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.font_white));
		// The line is one third of the screen width, because there are three labels. For example,
		// a 1080 px screen gives 360 px, which matches one tab when the bar spans the screen.
		mUnderLineWidth = context.getResources().getDisplayMetrics().widthPixels / mLabels.length;

		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
		// The line is 4 px tall. Bottom gravity keeps it at the foot of the vertical layout.
		LinearLayout.LayoutParams lineParams = new LayoutParams(mUnderLineWidth, 4);
		lineParams.gravity = Gravity.BOTTOM;

		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Each label gets weight 1, so the row's spare width is split evenly among the three
		// items.
		LinearLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		itemParams.weight = 1;
		itemParams.gravity = Gravity.CENTER;

		for (int i = 0; i < mLabels.length; i++) {
			final int index = i;
			// The item is inflated without a parent, so its sizing comes from itemParams when it
			// is added to the row.
			View view = inflater.inflate(R.layout.top_indicator_item, null);
			CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			itemName.setText(mLabels[i]);
			// Both order screens open on the first tab, where the line starts.
			itemName.setChecked(i == 0);
			topLayout.addView(view, itemParams);
			mCheckedList.add(itemName);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A tap does not check the label or move the line. Nothing changes on screen
					// until the listener's owner calls setTabsDisplay.
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}
			});
		}
		addView(topLayout, topParams);
		// The line is added after the row, so the vertical layout puts it below the labels. It
		// starts at x 0, under the first label.
		addView(mUnderLine, lineParams);
	}

	/**
	 * 选中某项
	 * @param context
	 * @param index 选中项id
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mCheckedList.size(); i++) {
			mCheckedList.get(i).setChecked(i == index);
		}
		// The line slides from where it last stopped to index × width; with a 360 px width, going
		// to tab 2 animates from 0 to 720. A TranslateAnimation moves only the drawing and the
		// view stays laid out at x 0, so setFillAfter holds the line at its end point.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX, mUnderLineWidth * index, 0f, 0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		// The next call needs this stop point as its start, because the view's own position never
		// changes.
		mUnderLineFromX = mUnderLineWidth * index;
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mTabListener = listener;
	}

	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}
}
