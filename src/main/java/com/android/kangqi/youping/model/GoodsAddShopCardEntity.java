/*
 * Wraps the add-to-cart reply from a product page. data holds a cart product id and an int count.
 */
package com.android.kangqi.youping.model;

/**
 * 商品详情添加到购物车
 */
public class GoodsAddShopCardEntity extends BaseEntity {
    private GoodsAddShopCardModel data;

    public GoodsAddShopCardModel getData() {
        return data;
    }

    public void setData(GoodsAddShopCardModel data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing GoodsAddShopCardEntity. Code
     * building one directly must write outer.new GoodsAddShopCardModel().
     */
    public class GoodsAddShopCardModel {
        private String shoppingCartProductId;
        /**
         * Held as an int, so it reads 0 when never set.
         */
        private int shoppingCartProductCount;

        public String getShoppingCartProductId() {
            return shoppingCartProductId;
        }

        public void setShoppingCartProductId(String shoppingCartProductId) {
            this.shoppingCartProductId = shoppingCartProductId;
        }

        public int getShoppingCartProductCount() {
            return shoppingCartProductCount;
        }

        public void setShoppingCartProductCount(int shoppingCartProductCount) {
            this.shoppingCartProductCount = shoppingCartProductCount;
        }
    }
}
