/*
 * Wraps a single AddressModel as data alongside the BaseEntity fields.
 */
package com.android.kangqi.youping.model;

public class DefaultAddressEntity extends BaseEntity {
    private AddressModel data;

    public AddressModel getData() {
        return data;
    }

    public void setData(AddressModel data) {
        this.data = data;
    }
}
