/*
 * Wraps one ShoppingCartModel as data on top of the BaseEntity fields. The value is null unless
 * assigned.
 */
package com.android.kangqi.youping.model;

/**
 * 添加到购物车
 */
public class AddShopCardEntity extends BaseEntity {
    private ShoppingCartModel data;

    public ShoppingCartModel getData() {
        return data;
    }

    public void setData(ShoppingCartModel data) {
        this.data = data;
    }
}
