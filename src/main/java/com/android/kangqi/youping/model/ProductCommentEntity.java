/*
 * Extends BaseEntity with a data list of ProductCommentModel comments, left null until setData
 * supplies one.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class ProductCommentEntity extends BaseEntity{
    private ArrayList<ProductCommentModel> data;

    public ArrayList<ProductCommentModel> getData() {
        return data;
    }

    public void setData(ArrayList<ProductCommentModel> data) {
        this.data = data;
    }
}
