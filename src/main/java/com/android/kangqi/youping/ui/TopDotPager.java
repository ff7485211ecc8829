/*
 * Banner that pages through network images in a ViewPager, with a row of round dots at the bottom
 * centre marking the current page. updateViews rebuilds the shared pages list and the dots
 * together, one of each per image, and installs a new adapter over that list. The pager's
 * page-change callback recolours the dots, and a tap on an image reports its position to
 * OnItemClickListener.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.kangqi.youping.model.ImageModel;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：可左右翻页的图片，底部一排圆点标出当前页，点击图片通知监听器。
 */
public class TopDotPager extends FrameLayout {
	private static final int DOT_ON = 0xFFFF4444;
	private static final int DOT_OFF = 0xAAFFFFFF;

	private final ViewPager pager;
	private final LinearLayout ll_dots;
	/**
	 * The page views in image order, shared with ImagePagerAdapter. The dot at the same index in
	 * ll_dots belongs to each page.
	 */
	private final List<View> pages = new ArrayList<View>();
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClickListener(int position);
	}

	public TopDotPager(Context context) {
		this(context, null);
	}

	public TopDotPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_dots = new LinearLayout(context);
		ll_dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = DensityUtil.dip2px(context, 8);
		addView(ll_dots, dotsParams);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 用新的图片列表重建页面和圆点，回到第一页。只有一页时不显示圆点。
	 */
	public void updateViews(List<ImageModel> list) {
		pages.clear();
		ll_dots.removeAllViews();
		if (list != null) {
			// Dots are 6 dp wide, with half that as margin on each side.
			int size = DensityUtil.dip2px(getContext(), 6);
			for (int i = 0; i < list.size(); i++) {
				final int position = i;
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageModel model = list.get(i);
				// A null model still gets a blank page and a dot, so positions stay aligned with
				// the caller's list.
				if (model != null) {
					ImageLoader.getInstance(getContext()).loadNetImage(model.getImageUrl(), iv);
				}
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPageClick(position);
					}
				});
				pages.add(iv);

				View dot = new View(getContext());
				// Each dot gets its own GradientDrawable. showDot depends on that cast and
				// recolours each dot on its own.
				GradientDrawable bg = new GradientDrawable();
				bg.setShape(GradientDrawable.OVAL);
				dot.setBackgroundDrawable(bg);
				LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(size, size);
				dp.leftMargin = size / 2;
				dp.rightMargin = size / 2;
				ll_dots.addView(dot, dp);
			}
		}
		// An empty or single-image list hides the dots. A null list gives an empty pager.
		ll_dots.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
		// A new adapter makes the pager drop the old page views and start again at page 0. The
		// dots are then coloured to match.
		pager.setAdapter(new ImagePagerAdapter());
		showDot(0);
	}

	protected void onPageClick(int position) {
		if (listener != null) {
			listener.onItemClickListener(position);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < ll_dots.getChildCount(); i++) {
			// This cast holds only for the dots created in updateViews.
			GradientDrawable bg = (GradientDrawable) ll_dots.getChildAt(i).getBackground();
			bg.setColor(i == position ? DOT_ON : DOT_OFF);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built ahead of time, so the adapter only adds and removes the stored view
			// for each position.
			View v = pages.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
