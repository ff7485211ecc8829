/*
 * Two no-argument callbacks: one selects all, one clears all selections.
 */
package com.android.kangqi.youping.listener;

//向adapter中传值
public interface CancelListener {
    //在adapter中设置
    void allChose();
    void cancelAllChose();
}
