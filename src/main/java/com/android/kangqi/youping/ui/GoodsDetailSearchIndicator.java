/*
 * Draws a three-tab sort bar with a red underline under the active tab and an up/down arrow on the
 * second tab. A tap only reports the tab's index to the listener. The owner then calls
 * setTabsDisplay to check that tab, flip the arrow on a repeat tap and slide the underline. The
 * last selected index and the underline's current offset are kept between calls.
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

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailSearchIndicator extends LinearLayout {
  /**
   * Log or request TAG
   */
  @SuppressWarnings("unused")
  private static final String TAG = "TopIndicator";
  /**
   * Holds the index from the previous setTabsDisplay call, starting at 0. Selecting that same
   * index again flips the arrow.
   */
  private int firstTag = 0;
  private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
  private List<ImageView> mImageList = new ArrayList<ImageView>();
  private List<View> mViewList = new ArrayList<View>();
  private CharSequence[] mLabels = {"销量", "价格", "评价"};

  private OnTopIndicatorListener mTabListener;

  private int mUnderLineWidth;
  private int mScreenWidth;
  private View mUnderLine;
  private int mUnderLineFromX = 0;

  public GoodsDetailSearchIndicator(Context context) {
    super(context);
    init(context);
  }

  public GoodsDetailSearchIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(context.getResources().getColor(R.color.font_white));
    mScreenWidth = BaseApplication.mWidth;
    // Each tab gets an equal share of the app's stored screen width. For example, 1080 px over
    // three labels gives 360 px.
    mUnderLineWidth = mScreenWidth / mLabels.length;

    mUnderLine = new View(context);
    mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.font_red));
    // The underline is 4 px high and pinned to the bottom of this vertical layout, below the tab
    // row.
    LinearLayout.LayoutParams underLineParams =
        new LayoutParams(mUnderLineWidth, 4);
    underLineParams.gravity = Gravity.BOTTOM;

    LinearLayout topLayout = new LinearLayout(context);
    LinearLayout.LayoutParams topLayoutParams =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    topLayout.setOrientation(LinearLayout.HORIZONTAL);

    LayoutInflater inflater = LayoutInflater.from(context);

    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    params.weight = 1;
    params.gravity = Gravity.CENTER;

    int size = mLabels.length;
    for (int i = 0; i < size; i++) {
      final int index = i;
      View view = inflater.inflate(R.layout.shopgoods_indicator_item, null);
      final CheckedTextView itemName = (CheckedTextView) view
          .findViewById(R.id.item_name);
      final ImageView iv_updown = (ImageView) view.findViewById(R.id.iv_updown);
      iv_updown.setVisibility(View.GONE);
      itemName.setText(mLabels[i]);
      topLayout.addView(view, params);
      // The arrow's tag records which drawable it currently shows, and the label's tag records its
      // index. setTabsDisplay reads both.
      iv_updown.setTag(R.drawable.bg_pricedown);
      itemName.setTag(index);
      mImageList.add(iv_updown);
      mCheckedList.add(itemName);
      mViewList.add(view);
      // Clicks only notify the listener. Checked state, arrow and underline change only when
      // setTabsDisplay is called.
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mTabListener != null) {
            mTabListener.onIndicatorSelected(index);
          }
        }
      });
    }
    addView(topLayout, topLayoutParams);
    addView(mUnderLine, underLineParams);
  }

  public void setTabsDisplay(Context context, int index) {
    int size = mCheckedList.size();
    for (int i = 0; i < size; i++) {
      CheckedTextView checkedTextView = mCheckedList.get(i);
      ImageView imageView = mImageList.get(i);
      if ((Integer) checkedTextView.getTag() == index) {
        checkedTextView.setChecked(true);
        // Only the second tab ever shows an arrow.
        if (index == 1) {
          imageView.setVisibility(View.VISIBLE);
        }
        // Trace: the arrow starts as down. The first tap on tab 1 after tab 0 shows it unflipped,
        // and a second tap on tab 1 flips it to up.
        if (firstTag == index) {
          if ((Integer) imageView.getTag() == R.drawable.bg_pricedown) {
            imageView.setBackgroundResource(R.drawable.bg_priceup);
            imageView.setTag(R.drawable.bg_priceup);
          } else {
            imageView.setBackgroundResource(R.drawable.bg_pricedown);
            imageView.setTag(R.drawable.bg_pricedown);
          }
        }

      } else {
        checkedTextView.setChecked(false);
        imageView.setVisibility(View.GONE);

      }
      // Selecting the last tab hides every arrow, because the test is on index, not on i.
      if(index == size -1){
        imageView.setVisibility(View.GONE);
      }
    }
    firstTag = index;
    doUnderLineAnimation(index);
  }

  /**
   * 滑动线动画
   */
  private void doUnderLineAnimation(int index) {
    // The animation only offsets drawing, and setFillAfter keeps the end offset. Start and end are
    // therefore absolute offsets from the layout position. With 360 px tabs, moving from tab 0 to
    // tab 2 slides from 0 to 720.
    TranslateAnimation animation =
        new TranslateAnimation(mUnderLineFromX, mUnderLineWidth * index, 0f, 0f);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setFillAfter(true);
    animation.setDuration(150);
    mUnderLine.startAnimation(animation);
    mUnderLineFromX = mUnderLineWidth * index;
  }

  public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
    mTabListener = listener;
  }

  public interface OnTopIndicatorListener {
    void onIndicatorSelected(int index);
  }
}
