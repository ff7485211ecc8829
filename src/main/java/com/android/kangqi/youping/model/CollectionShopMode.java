/*
 * Pairs a collection record id with the SimpleShopMode it refers to.
 */
package com.android.kangqi.youping.model;

public class CollectionShopMode {
    private String id;
    /**
     * Starts null, so check it before reading shop fields through it.
     */
    private SimpleShopMode simpleShop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SimpleShopMode getSimpleShop() {
        return simpleShop;
    }

    public void setSimpleShop(SimpleShopMode simpleShop) {
        this.simpleShop = simpleShop;
    }
}
