/*
 * Keeps a copy of the image URLs from each updateViews call. A page click can then pass the whole
 * list, together with the clicked index, to the gallery screen.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.android.kangqi.youping.act.GalleryUrlActivity;
import com.android.kangqi.youping.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的图片翻页，带圆点；点一张图打开大图浏览（GalleryUrlActivity），从这一张开始。
 */
public class GoodsDetailPager extends TopDotPager {
	private final ArrayList<String> urls = new ArrayList<String>();

	public GoodsDetailPager(Context context) {
		super(context);
	}

	public GoodsDetailPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updateViews(List<ImageModel> list) {
		urls.clear();
		if (list != null) {
			for (ImageModel model : list) {
				// A null model keeps a null entry, so URL indexes stay aligned with page
				// positions.
				urls.add(model == null ? null : model.getImageUrl());
			}
		}
		super.updateViews(list);
	}

	@Override
	protected void onPageClick(int position) {
		// GalleryUrlActivity reads the URL list from "name" and the first page from "shopId".
		Intent intent = new Intent(getContext(), GalleryUrlActivity.class);
		intent.putStringArrayListExtra("name", urls);
		intent.putExtra("shopId", position);
		getContext().startActivity(intent);
	}
}
