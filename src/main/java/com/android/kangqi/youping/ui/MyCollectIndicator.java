/*
 * Two-tab indicator for collected goods and collected shops, with a red bar that slides under the
 * selected tab. It builds a label row above the bar, and each inflated item's CheckedTextView is
 * tagged with its index. A click only reports that index to the listener. setTabsDisplay then
 * checks the matching label, sets the text colours and animates the bar. The bar's width is the
 * screen width stored in BaseApplication divided by two, and mUnderLineFromX keeps the bar's last
 * offset between calls.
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

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectIndicator extends LinearLayout {

    private static final String TAG = "TopIndicator";

    private CharSequence[] mLabels;

    private List<CheckedTextView> mCheckedList;

    private List<View> mViewList;

    private OnTopIndicatorListener mTabListener;

    private int mUnderLineWidth;

    private View mUnderLine;

    private int mScreenWidth;

    /**
     * Offset where the bar stopped last. Each animation starts from here.
     */
    private int mUnderLineFromX = 0;

    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int tabIndex);
    }



    public MyCollectIndicator(Context context) {
        super(context);

        mCheckedList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mLabels = new CharSequence[]{"收藏的商品","收藏的店铺"};
        init(context);
    }

    public MyCollectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCheckedList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mLabels = new CharSequence[]{"收藏的商品","收藏的店铺"};
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(context.getResources().getColor(R.color.font_white));

        // Taken from BaseApplication rather than the display metrics. A stored width of 1080 gives
        // a 540-pixel bar, and a stored value of 0 would give a zero-width bar.
        mScreenWidth = BaseApplication.mWidth;
        mUnderLineWidth = mScreenWidth / mLabels.length;

        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
        LayoutParams underLineParams = new LayoutParams(mUnderLineWidth, 4);
        underLineParams.gravity = Gravity.BOTTOM;

        LinearLayout topLayout = new LinearLayout(context);
        LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a WRAP_CONTENT base, weight 1 splits only the space left after each label's own
        // width. Each tab's width is therefore its label's width plus an equal share of the rest.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        int size = mLabels.length;
        for (int i = 0; i < size; i++) {
            final int index = i;
            View view = inflater.inflate(R.layout.top_indicator_item, null);
            CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
            itemName.setText(mLabels[i]);

            if (i == 0){
                itemName.setTextColor(context.getResources().getColor(R.color.font_black));
            }else {
                itemName.setTextColor(context.getResources().getColor(R.color.font_black));
            }

            topLayout.addView(view, params);
            itemName.setTag(index);

            // Centres the text within the label so it sits over the middle of its tab.
            itemName.setGravity(Gravity.CENTER);
            mCheckedList.add(itemName);
            mViewList.add(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mTabListener != null) mTabListener.onIndicatorSelected(index);
                }
            });
        }

        this.addView(topLayout, topLayoutParams);
        this.addView(mUnderLine, underLineParams);
    }

    /**
     * Checks the label whose tag equals index, unchecks the others, gives every label the same
     * black text colour, and moves the bar. The context is used only to look up that colour.
     */
    public void setTabsDisplay(Context context, int index) {
        int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView checkedTextView = mCheckedList.get(i);
            if ((Integer) checkedTextView.getTag() == index) {
                checkedTextView.setChecked(true);
                checkedTextView.setTextColor(context.getResources().getColor(R.color.font_black));
            }else {
                checkedTextView.setChecked(false);
                checkedTextView.setTextColor(context.getResources().getColor(R.color.font_black));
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
        // Fill-after holds the bar at its end offset once the animation finishes. Its layout
        // position stays at x 0.
        animation.setFillAfter(true);
        animation.setDuration(150);

        mUnderLine.startAnimation(animation);
        // Saved so the next animation starts here. On a 1080-wide screen, going from tab 0 to tab
        // 1 moves the bar from 0 to 540, and going back moves it from 540 to 0.
        mUnderLineFromX  = mUnderLineWidth * index;
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and null stops
     * notifications.
     */
    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        mTabListener = listener;
    }
}
