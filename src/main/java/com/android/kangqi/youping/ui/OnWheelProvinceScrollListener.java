/*
 * Notified when scrolling of a WheelProvinceView starts and when it finishes.
 */
package com.android.kangqi.youping.ui;

public interface OnWheelProvinceScrollListener {

    void onScrollingStarted(WheelProvinceView wheel);

    /**
     * 完成滚动监听器
     */
    void onScrollingFinished(WheelProvinceView wheel);
}
