/*
 * Wraps a list of CollectionShopMode as data on top of the BaseEntity fields. It is null until
 * set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 收藏店铺列表
 */
public class CollectionShopEntity extends BaseEntity {
    private ArrayList<CollectionShopMode> data;

    public ArrayList<CollectionShopMode> getData() {
        return data;
    }

    public void setData(ArrayList<CollectionShopMode> data) {
        this.data = data;
    }
}
