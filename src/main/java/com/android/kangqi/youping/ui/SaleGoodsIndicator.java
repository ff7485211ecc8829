/*
 * Draws the sort tabs of a goods list in a row, with a red line under the chosen tab and an
 * up/down arrow on the price tab only. Taps only report the tab index to OnTopIndicatorListener.
 * The owner then calls setTabsDisplay, which checks the tab, flips the price arrow when price is
 * chosen, and slides the line the same way RechargeOrderIndicator does.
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
 * 特卖商品的排序标签（综合、价格、销量）。价格标签带箭头，每选一次价格就在升序、降序之间翻转，
 * 和 ActSaleDatail 每次点价格翻转排序方向一致。点击只通知监听器；选中状态由 setTabsDisplay 改变。
 */
public class SaleGoodsIndicator extends LinearLayout {
	/**
	 * The index of the price tab, the only tab that shows an arrow and keeps a sort direction.
	 */
	private static final int PRICE = 1;
	private View mUnderLine;
	private int mUnderLineWidth;
	private OnTopIndicatorListener mTabListener;
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private ImageView iv_price;
	/**
	 * This starts false to match the bg_pricedown arrow set in init, so the first time price is
	 * selected the arrow turns up.
	 */
	private boolean priceUp = false;
	private CharSequence[] mLabels = new CharSequence[]{"综合","价格","销量"};
	private int mUnderLineFromX = 0;

	public SaleGoodsIndicator(Context context) {
		super(context);
		init(context);
	}

	public SaleGoodsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.font_white));
		// The line is one third of the screen width. For example, 1080 px gives 360 px per tab.
		mUnderLineWidth = context.getResources().getDisplayMetrics().widthPixels / mLabels.length;
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
		LayoutParams underLineParams = new LayoutParams(mUnderLineWidth, 4);
		underLineParams.gravity = Gravity.BOTTOM;

		LinearLayout topLayout = new LinearLayout(context);
		LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		// A width of 0 with weight 1 makes the three items exactly equal thirds, whatever the
		// length of their text.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < mLabels.length; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.shopgoods_indicator_item, null);
			CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			ImageView iv_updown = (ImageView) view.findViewById(R.id.iv_updown);
			itemName.setText(mLabels[i]);
			// The sale opens sorted by the first tab, where the line starts.
			itemName.setChecked(i == 0);
			// Only the price item keeps its arrow. The other items hide theirs with GONE, so the
			// arrow takes no space next to their text.
			if (i == PRICE) {
				iv_price = iv_updown;
				iv_price.setBackgroundResource(R.drawable.bg_pricedown);
			} else {
				iv_updown.setVisibility(View.GONE);
			}
			topLayout.addView(view, params);
			mCheckedList.add(itemName);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping does not change the checked state or the arrow. Both change only
					// when the owner calls setTabsDisplay.
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}
			});
		}
		this.addView(topLayout, topLayoutParams);
		this.addView(mUnderLine, underLineParams);
	}

	/**
	 * 选中 index 项；选中价格时箭头翻转。
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mCheckedList.size(); i++) {
			mCheckedList.get(i).setChecked(i == index);
		}
		// The direction flips on every call with PRICE, including repeated taps on price. Choosing
		// another tab leaves it alone. For example: price gives up, price again gives down, then
		// sales, then price gives up.
		if (index == PRICE) {
			priceUp = !priceUp;
			iv_price.setBackgroundResource(priceUp ? R.drawable.bg_priceup : R.drawable.bg_pricedown);
		}
		// The line animates from its last stop to index × width. setFillAfter keeps it drawn
		// there, because the view itself stays laid out at x 0.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX, index * mUnderLineWidth, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		// Store the stop point for the next animation's start.
		mUnderLineFromX = index * mUnderLineWidth;
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mTabListener = listener;
	}

	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}
}
