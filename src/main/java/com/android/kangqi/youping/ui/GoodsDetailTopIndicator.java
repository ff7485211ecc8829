/*
 * Builds a tab strip of three labels above a thin red bar that slides under the selected tab.
 * Construction inflates one item view per label into a horizontal row and keeps each
 * CheckedTextView with its index as its tag. A click on an item only reports that index to the
 * registered listener. The owner must then call setTabsDisplay to check that label and move the
 * bar. The bar's width is the screen width divided by the label count, and mUnderLineFromX carries
 * the bar's last offset from one animation to the next.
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

public class GoodsDetailTopIndicator extends LinearLayout {

    private static final String TAG = "TopIndicator";

    private CharSequence[] mLabels;

    private List<CheckedTextView> mCheckedList;

    private List<View> mViewList;

    private OnTopIndicatorListener mTabListener;

    private int mUnderLineWidth;

    private View mUnderLine;

    private int mScreenWidth;

    /**
     * Offset where the bar stopped after the last animation. The next animation starts from here,
     * so moves chain on from the last tab instead of jumping back to 0.
     */
    private int mUnderLineFromX = 0;

    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int tabIndex);
    }

    public GoodsDetailTopIndicator(Context context) {
        super(context);

        mCheckedList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mLabels = new CharSequence[]{"基本信息","图文详情","评论"};
        init(context);
    }

    public GoodsDetailTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCheckedList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mLabels = new CharSequence[]{"基本信息","图文详情","评论"};
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(context.getResources().getColor(R.color.bg_ll));

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // With three labels on a 1080-pixel-wide screen this gives 360, so the bar for tab 2 sits
        // at x = 720. It is based on the whole screen width, so it lines up with the tabs only
        // when this view spans the screen.
        mUnderLineWidth = mScreenWidth / mLabels.length;

        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
        // The 4 is a raw pixel height, because LayoutParams takes pixels, not dp.
        LayoutParams underLineParams = new LayoutParams(mUnderLineWidth, 4);
        underLineParams.gravity = Gravity.BOTTOM;

        LinearLayout topLayout = new LinearLayout(context);
        LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab with zero base width splits the row's whole width evenly among the labels.
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        int size = mLabels.length;
        for (int i = 0; i < size; i++) {
            final int index = i;
            // Inflated with no parent, so the item root's own layout params are dropped and the
            // shared weighted params given to addView are used instead.
            View view = inflater.inflate(R.layout.top_indicator_item, null);
            CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
            itemName.setText(mLabels[i]);

            topLayout.addView(view, params);
            // The index stored as a tag is what setTabsDisplay compares against the selected
            // index.
            itemName.setTag(index);
            mCheckedList.add(itemName);
            mViewList.add(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only notifies the listener. The checked state and the bar stay as
                    // they are until setTabsDisplay is called.
                    if(mTabListener != null) mTabListener.onIndicatorSelected(index);
                }
            });
        }

        this.addView(topLayout, topLayoutParams);
        this.addView(mUnderLine, underLineParams);
    }

    /**
     * Checks the label whose tag equals index, unchecks every other label, then animates the bar.
     * The context parameter is not read. An index outside 0..2 unchecks every label and still
     * moves the bar to width * index.
     */
    public void setTabsDisplay(Context context, int index) {
        int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView checkedTextView = mCheckedList.get(i);
            if ((Integer) checkedTextView.getTag() == index) {
                checkedTextView.setChecked(true);
            }else {
                checkedTextView.setChecked(false);
            }
        }
        doUnderLineAnimation(index);
    }

    private void doUnderLineAnimation(int index) {
        TranslateAnimation animation = new TranslateAnimation(
                mUnderLineFromX,
                mUnderLineWidth * index,
                0f, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the bar drawn at its end offset. Its layout position stays at x 0, so
        // the translation alone places it under the tab.
        animation.setFillAfter(true);
        animation.setDuration(150);

        mUnderLine.startAnimation(animation);
        // Recorded after the animation starts, so the next call begins from this tab's offset. For
        // example, going from tab 1 to tab 2 animates from 360 to 720.
        mUnderLineFromX  = mUnderLineWidth * index;
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        mTabListener = listener;
    }
}
