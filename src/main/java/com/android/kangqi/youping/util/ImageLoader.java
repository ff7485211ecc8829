package com.android.kangqi.youping.util;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 网络图片加载，缓存在 SDUtil.getBitmapCacheDirectory()
 */
public class ImageLoader {
	private static ImageLoader instance;
	private BitmapUtils bitmapUtils;

	private ImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context, SDUtil.getBitmapCacheDirectory());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void loadNetImage(String url, ImageView imageView) {
		bitmapUtils.display(imageView, url);
	}

	/**
	 * 先显示默认图，加载成功后换成网络图片
	 */
	public void loadNetImage(String url, ImageView imageView, int defaultRes) {
		imageView.setImageResource(defaultRes);
		bitmapUtils.display(imageView, url);
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	/**
	 * 清除图片缓存（内存和磁盘）
	 */
	public void clearCarch() {
		bitmapUtils.clearCache();
	}
}
