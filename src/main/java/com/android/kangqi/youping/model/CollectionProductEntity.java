/*
 * Wraps a list of CollectionProductMode as data on top of the BaseEntity fields. It is null until
 * set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 收藏商品列表
 */
public class CollectionProductEntity extends BaseEntity {
    private ArrayList<CollectionProductMode> data;

    public ArrayList<CollectionProductMode> getData() {
        return data;
    }

    public void setData(ArrayList<CollectionProductMode> data) {
        this.data = data;
    }
}
