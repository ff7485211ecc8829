/*
 * Wraps a list of GroupBuyingProductModel as data alongside the BaseEntity fields. It is null
 * until set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class GroupBuyingProductEntity extends BaseEntity {
    private ArrayList<GroupBuyingProductModel> data;

    public ArrayList<GroupBuyingProductModel> getData() {
        return data;
    }

    public void setData(ArrayList<GroupBuyingProductModel> data) {
        this.data = data;
    }
}
