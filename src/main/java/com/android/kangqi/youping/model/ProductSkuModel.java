/*
 * Holds one spec value of a product, with its image path, spec name and ids; ProductModel keeps a
 * list of these.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 商品颜色规格
 */
public class ProductSkuModel implements Serializable{
//{"productSpecId":"cdf0bb43fd1f46c2ae7af6d1ab4a39f9","productSkuId":"a8bee48cf40b4843b5b4a7d93cf1948f","imgeUrl":"/MOBILE/1501/-11-sku210.jpg","value":"8GB","productSpecName":"ROM"}
	
    private String value;
	/**
	 * The sample JSON above has productSpecId and productSkuId keys with no matching field here.
	 * Meanwhile valueId and specNameId do not appear in the sample, so those two fields stay null
	 * on data shaped like it.
	 */
	private String imgeUrl;
	private String	productSpecName;
	private String valueId;
	private String specNameId;
	 
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getImgeUrl() {
		return imgeUrl;
	}
	public void setImgeUrl(String imgeUrl) {
		this.imgeUrl = imgeUrl;
	}
	public String getProductSpecName() {
		return productSpecName;
	}
	public void setProductSpecName(String productSpecName) {
		this.productSpecName = productSpecName;
	}
	public String getValueId() {
        return valueId;
    }
    public void setValueId(String valueId) {
        this.valueId = valueId;
    }
    public String getSpecNameId() {
        return specNameId;
    }
    public void setSpecNameId(String specNameId) {
        this.specNameId = specNameId;
    }
	
}
