/*
 * Extends BaseEntity with a data list of OrderPhone entries; the list has no initial value, so
 * callers must handle null until setData runs.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class OrderPhoneEntity extends BaseEntity {

    private ArrayList<OrderPhone> data;

    public ArrayList<OrderPhone> getData() {
        return data;
    }

    public void setData(ArrayList<OrderPhone> data) {
        this.data = data;
    }
}
