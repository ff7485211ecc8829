/*
 * Describes one product line of an order: id, chosen SKU text, price, quantity, the product, a
 * separate delivery product, a review and a selection flag. It is Serializable, so every non-null
 * object it references must be serializable too.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

public class OrderProductModel implements Serializable{
    /**
     * A fixed version id stops Java from computing one from the class structure, so serialized
     * instances stay readable after changes the serialization rules treat as compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int flag that defaults to 0 when no value is set.
     */
    private int isZInvoice=0;
	private String orderProductId;
	private String skuValue;
	private String realPrice;
	private int number;
	private SimpleProductModel simpleProduct;
	
	private SimpleProductModel deliveryProduct;
	
	private boolean isChecked = false;
	
	private EvaluateModel evaluateModel;
	
	public int getIsZInvoice() {
        return isZInvoice;
    }

    public void setIsZInvoice(int isZInvoice) {
        this.isZInvoice = isZInvoice;
    }

    /**
     * The boolean accessors are named isChecked and setChecked, the JavaBeans pattern for a
     * boolean property named checked; a new instance starts false.
     */
    public boolean isChecked() {
		return isChecked;
	}

	public SimpleProductModel getDeliveryProduct() {
		return deliveryProduct;
	}

	public void setDeliveryProduct(SimpleProductModel deliveryProduct) {
		this.deliveryProduct = deliveryProduct;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public EvaluateModel getEvaluateModel() {
		return evaluateModel;
	}

	public void setEvaluateModel(EvaluateModel evaluateModel) {
		this.evaluateModel = evaluateModel;
	}

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getSkuValue() {
		return skuValue;
	}

	public void setSkuValue(String skuValue) {
		this.skuValue = skuValue;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public SimpleProductModel getSimpleProduct() {
		return simpleProduct;
	}

	public void setSimpleProduct(SimpleProductModel simpleProduct) {
		this.simpleProduct = simpleProduct;
	}

}
