/*
 * Wraps a single AppPicModel as data alongside the BaseEntity fields.
 */
package com.android.kangqi.youping.model;

/**
 * 全局轮播图
 */
public class AppPicEntity extends BaseEntity {

    private AppPicModel data;

    public AppPicModel getData() {
        return data;
    }

    public void setData(AppPicModel data) {
        this.data = data;
    }
}
