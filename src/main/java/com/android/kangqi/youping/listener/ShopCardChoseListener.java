package com.android.kangqi.youping.listener;

/**
 * The selection and its sum both arrive as strings; parse the sum before totals.
 */
public interface ShopCardChoseListener {
    //在activity中实现
    void getChose(String maps, String sum);
    void cancelAllChose();
}
