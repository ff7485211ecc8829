/*
 * Three no-argument callbacks that switch the implementer between delete, buy and search modes.
 */
package com.android.kangqi.youping.listener;

public interface SearchListener {
    //展示删除
    void showDel();

    //展示全部选择
    void showBuy();

    //搜索状态
    void search();
}
