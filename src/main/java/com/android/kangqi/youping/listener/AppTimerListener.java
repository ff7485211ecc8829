/*
 * Callback with one no-argument method, getSecond, returning nothing.
 */
package com.android.kangqi.youping.listener;

public interface AppTimerListener {

    void getSecond();

}
