/*
 * Two no-argument callbacks: one selects every cart line, one cancels the selection.
 */
package com.android.kangqi.youping.listener;

//向adapter中传值
public interface ShopCardCancelListener {
    //在adapter中设置
    void allChose();
    void cancel();
}
