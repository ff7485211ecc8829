package com.android.kangqi.youping.ui;

/**
 * 改变数据响应接口
 *
 */
public interface OnWheelProvinceChangedListener {
    /**
     * 改变监听器
     */
    void onChanged(WheelProvinceView wheel, int oldValue, int newValue);
}
