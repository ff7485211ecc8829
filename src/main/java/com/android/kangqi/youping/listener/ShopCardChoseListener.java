package com.android.kangqi.youping.listener;

/**
 * The ticked lines' total price and item count both arrive as strings; parse them before sums.
 */
public interface ShopCardChoseListener {
    //在activity中实现
    void getChose(String price, String num);
    void cancelAllChose();
}
