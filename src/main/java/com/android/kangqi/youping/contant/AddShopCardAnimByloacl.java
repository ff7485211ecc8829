package com.android.kangqi.youping.contant;

import android.content.Context;
import android.view.View;

/**
 * 加入购物车动画，终点给的是窗口里的坐标（如首页底部购物车图标的位置）而不是一个 View。
 */
public class AddShopCardAnimByloacl extends AddShopCardAnim {

	public AddShopCardAnimByloacl(Context context) {
		super(context);
	}

	/**
	 * @param startView 起点（点击的按钮）
	 * @param endLocation 终点在窗口中的 {x, y}；为空时没有终点，不播放
	 * @param sizeDp 圆点直径（dp）
	 */
	public void startAnim(View startView, int[] endLocation, int sizeDp) {
		if (endLocation == null) {
			return;
		}
		fly(startView, endLocation, "", sizeDp);
	}
}
