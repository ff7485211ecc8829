/*
 * Extends BaseEntity with one data field of type PhoneOrderMolde, null until setData runs.
 */
package com.android.kangqi.youping.model;

public class PhoneOrderEntity extends BaseEntity{
    private PhoneOrderMolde data;

    public PhoneOrderMolde getData() {
        return data;
    }

    public void setData(PhoneOrderMolde data) {
        this.data = data;
    }
}
