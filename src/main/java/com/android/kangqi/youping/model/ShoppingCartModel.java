package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One shop in the cart with its goods lines. checked, showQuan and quanModel are set on the
 * phone: the shop's tick, whether its coupon row shows, and the coupon chosen for it.
 */
public class ShoppingCartModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	private int shopCount;
	private String totalPrice;
	private ArrayList<OrderProductModel> orderProduct;
	private boolean checked;
	private boolean showQuan;
	private CouponNewModel quanModel;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopCount() {
		return shopCount;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<OrderProductModel> getOrderProduct() {
		return orderProduct;
	}

	public void setOrderProduct(ArrayList<OrderProductModel> orderProduct) {
		this.orderProduct = orderProduct;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isShowQuan() {
		return showQuan;
	}

	public void setShowQuan(boolean showQuan) {
		this.showQuan = showQuan;
	}

	public CouponNewModel getQuanModel() {
		return quanModel;
	}

	public void setQuanModel(CouponNewModel quanModel) {
		this.quanModel = quanModel;
	}

}
