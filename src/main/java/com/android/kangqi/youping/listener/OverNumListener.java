/*
 * Two no-argument callbacks the implementer uses to enter and leave a limit state.
 */
package com.android.kangqi.youping.listener;

public interface OverNumListener {
    void noMoreNUmListener();

    void cancelMoreNUmListener();
}
