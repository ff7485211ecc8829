/*
 * Extends BaseEntity with a data list of ProductCategoryModel entries; the list has no default, so
 * it is null until set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class ProductCategoryEntity extends BaseEntity{

    private ArrayList<ProductCategoryModel> data;

    public ArrayList<ProductCategoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<ProductCategoryModel> data) {
        this.data = data;
    }
}
