/*
 * Reports a new quantity together with the item's position, which is passed as a string.
 */
package com.android.kangqi.youping.listener;

/**
 * 加减监听
 */
public interface NumberChangeListener {
    public void onNumChangeed(int num, String position);


}
