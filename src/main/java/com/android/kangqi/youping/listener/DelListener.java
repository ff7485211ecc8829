/*
 * One callback asking the implementer to delete the product with the given id.
 */
package com.android.kangqi.youping.listener;

public interface DelListener {
    void delProduct(String id);
}
