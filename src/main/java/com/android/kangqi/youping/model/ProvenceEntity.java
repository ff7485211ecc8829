/*
 * Extends BaseEntity with one data field of type ProvenceModel, null until set.
 */
package com.android.kangqi.youping.model;

public class ProvenceEntity extends BaseEntity{

    private ProvenceModel data;

    public ProvenceModel getData() {
        return data;
    }

    public void setData(ProvenceModel data) {
        this.data = data;
    }
}
