/*
 * Wraps a list of ProductCategoryModel as data. Brand categories reuse the product category model
 * type.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 品牌分类
 */
public class BrandCategoryEntity extends BaseEntity {
    private ArrayList<ProductCategoryModel> data;

    public ArrayList<ProductCategoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<ProductCategoryModel> data) {
        this.data = data;
    }
}
