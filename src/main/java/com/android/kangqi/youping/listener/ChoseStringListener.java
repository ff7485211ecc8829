/*
 * Callbacks for a chosen value with its title, two stock counts as strings, a chosen quantity, and
 * buy-now or add-to-cart with a quantity.
 */
package com.android.kangqi.youping.listener;

public interface ChoseStringListener {
    void showChoseValue(String title, String value);
    void showRepertory(String count,String sub_count);
    void showChoseNum(int num);
    void buyNow(int num);
    void addShopCard(int num);
}
