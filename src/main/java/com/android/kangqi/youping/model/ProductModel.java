/*
 * Extends SimpleProductModel with a full product detail: status and service flags, images,
 * attributes, SKUs, coupons, store, review summary and sales counts. The int flags use the 0 and 1
 * codes their comments state, and nothing here checks their range. The image, attribute and SKU
 * lists start empty, while the SKU relations and coupons start null, so callers must tell the two
 * cases apart. The latest review is a LastEvaluate and the store is a SimpleShopMode, and both are
 * null until set.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppressing the serial warning leaves no explicit serialVersionUID, so Java computes one from
 * the class structure, and any field or method change makes earlier serialized forms fail to
 * deserialize.
 */
@SuppressWarnings("serial")
public class ProductModel extends SimpleProductModel implements Serializable{
	/*服务保障*/
    private int serviceAssurance;
    /*商品发货流程状态(0已下架，1待发货，2配送中，3待收货，4待提车，5待服务完成，6已完成)*/
    private int goodsStatus;
    /*isRenew	Integer(choose)	是否支持包年包修（0：不支持； 1：支持）*/
    private int isRenew;
    /*	isDamagedMail	Integer(choose)	是否运费险（0：不支持； 1：支持） */
    private int isDamagedMail;
    /*	isHaoYunTao	Integer(choose)	是否好运淘（0：不支持； 1：支持）*/
    private int isHaoYunTao;

    /**
     * Starts as an empty list, so the images can be read without a null check unless a setter
     * stores null.
     */
    private List<ImageModel> productImages = new ArrayList<ImageModel>();
	private List<AttributeModel> productAttributes = new ArrayList<AttributeModel>();
	/**
	 * Unlike the image and attribute lists, this list has no initial value and is null until
	 * setProductSkuRelations runs.
	 */
	private List<ProductSkuRelationModel> productSkuRelations;
	/*是否已收藏*/
	private int isCollected = 0;	
	/*是否整单包邮*/
	private int isAllFreeDelivery;
	/*是否全单担保*/
	private int isGuaranteedAll;
	/*寄件人邮箱*/
	private String email;
	
	private String shareProductUrl;
	
	/**
	 * Kept as one String, so the range text is shown as given and is not derived from the SKUs in
	 * this class.
	 */
	private String priceRange;
    private SimpleProductModel deliveryProduct;
	
	/*商品介绍*/
	private String productInfo;
	/*店铺是否已收藏*/
	private int isStoreCollected;
	
	// 商品运费
	private int goodsTransFee;
	private String returnCouponName;	// 优惠券名称
	
	
	// 优惠券相关
	private ArrayList<CouponNewModel> coupons;
	
	
	
	/**
	 * Backs the overridden isHasCoupon and setHasCoupon, so calls made through a
	 * SimpleProductModel reference read and write this field rather than whatever the parent
	 * methods use.
	 */
	private boolean hasCoupon;
	/**
	 * Set to false explicitly, which is also the Java default; it backs the overridden
	 * hasPecifyGoods accessors in the same way.
	 */
	private boolean hasPecifyGoods=false;
	
	
	
// 收藏商品所属店铺 id
	private String collectedStoreId;
    private String productDescription;
    /**
     * A float, so fractional scores are kept; the value is 0.0 when not set.
     */
    private float evaluateScore;
	/**
	 * 最后一次点评
	 */
	private LastEvaluate lastEvaluateInfo;

    private SimpleShopMode store;
	/**
	 * The counts are Strings that default to "0", so a product built without them still shows a
	 * number instead of null.
	 */
	private String saleNum = "0";
	private String evaluateNum = "0";
	
	private GroupBuyingProductModel groupBuyingProductModel;
	
	/**
	 * Starts empty like productImages; each entry is a ProductSkuModel spec value with its image
	 * and names.
	 */
	private List<ProductSkuModel> productSkus = new ArrayList<ProductSkuModel>();

	/**
	 * Returns null until setCoupons runs, because the coupons list has no initial value.
	 */
	public ArrayList<CouponNewModel> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<CouponNewModel> coupons) {
		this.coupons = coupons;
	}

	@Override
	public boolean isHasCoupon() {
		return hasCoupon;
	}

	@Override
	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	@Override
	public boolean isHasPecifyGoods() {
		return hasPecifyGoods;
	}

	@Override
	public void setHasPecifyGoods(boolean hasPecifyGoods) {
		this.hasPecifyGoods = hasPecifyGoods;
	}

	public String getReturnCouponName() {
		return returnCouponName;
	}

	public void setReturnCouponName(String returnCouponName) {
		this.returnCouponName = returnCouponName;
	}

	/**
	 * Returns the raw int code without checking that it lies in the 0 to 6 range the field comment
	 * lists.
	 */
	public int getGoodsStatus() {
		return goodsStatus;
	}

	public void setGoodsStatus(int goodsStatus) {
		this.goodsStatus = goodsStatus;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The fee is an int, so it cannot hold fractional amounts, unlike the String transFee in
	 * OrderTransFeeModel.
	 */
	public int getGoodsTransFee() {
		return goodsTransFee;
	}

	public void setGoodsTransFee(int goodsTransFee) {
		this.goodsTransFee = goodsTransFee;
	}

	public int getIsAllFreeDelivery() {
		return isAllFreeDelivery;
	}

	public void setIsAllFreeDelivery(int isAllFreeDelivery) {
		this.isAllFreeDelivery = isAllFreeDelivery;
	}

	public int getIsGuaranteedAll() {
		return isGuaranteedAll;
	}

	public void setIsGuaranteedAll(int isGuaranteedAll) {
		this.isGuaranteedAll = isGuaranteedAll;
	}

	public int getServiceAssurance() {
		return serviceAssurance;
	}

	public void setServiceAssurance(int serviceAssurance) {
		this.serviceAssurance = serviceAssurance;
	}

	public int getIsRenew() {
		return isRenew;
	}

	public void setIsRenew(int isRenew) {
		this.isRenew = isRenew;
	}

	public int getIsDamagedMail() {
		return isDamagedMail;
	}

	public void setIsDamagedMail(int isDamagedMail) {
		this.isDamagedMail = isDamagedMail;
	}

	public int getIsHaoYunTao() {
		return isHaoYunTao;
	}

	public void setIsHaoYunTao(int isHaoYunTao) {
		this.isHaoYunTao = isHaoYunTao;
	}

	public String getShareProductUrl() {
		return shareProductUrl;
	}

	public void setShareProductUrl(String shareProductUrl) {
		this.shareProductUrl = shareProductUrl;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public SimpleProductModel getDeliveryProduct() {
		return deliveryProduct;
	}

	public void setDeliveryProduct(SimpleProductModel deliveryProduct) {
		this.deliveryProduct = deliveryProduct;
	}

	public String getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	/**
	 * Separate from isCollected: this flag refers to the store, and nothing in this class keeps
	 * the two in sync.
	 */
	public int getIsStoreCollected() {
		return isStoreCollected;
	}

	public void setIsStoreCollected(int isStoreCollected) {
		this.isStoreCollected = isStoreCollected;
	}

	public String getCollectedStoreId() {
		return collectedStoreId;
	}

	public void setCollectedStoreId(String collectedStoreId) {
		this.collectedStoreId = collectedStoreId;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public List<ImageModel> getProductImages() {
		return productImages;
	}

	/**
	 * Stores the caller's list reference, so a null argument replaces the empty default and
	 * getProductImages then returns null.
	 */
	public void setProductImages(List<ImageModel> productImages) {
		this.productImages = productImages;
	}

	public List<AttributeModel> getProductAttributes() {
		return productAttributes;
	}

	public void setProductAttributes(List<AttributeModel> productAttributes) {
		this.productAttributes = productAttributes;
	}

	public List<ProductSkuRelationModel> getProductSkuRelations() {
		return productSkuRelations;
	}

	public void setProductSkuRelations(
			List<ProductSkuRelationModel> productSkuRelations) {
		this.productSkuRelations = productSkuRelations;
	}

	public float getEvaluateScore() {
		return evaluateScore;
	}

	public void setEvaluateScore(float evaluateScore) {
		this.evaluateScore = evaluateScore;
	}

	public LastEvaluate getLastEvaluateInfo() {
		return lastEvaluateInfo;
	}

	public void setLastEvaluateInfo(LastEvaluate lastEvaluateInfo) {
		this.lastEvaluateInfo = lastEvaluateInfo;
	}

	public SimpleShopMode getStore() {
		return store;
	}

	public void setStore(SimpleShopMode store) {
		this.store = store;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getEvaluateNum() {
		return evaluateNum;
	}

	public void setEvaluateNum(String evaluateNum) {
		this.evaluateNum = evaluateNum;
	}

	public GroupBuyingProductModel getGroupBuyingProductModel() {
		return groupBuyingProductModel;
	}

	public void setGroupBuyingProductModel(
			GroupBuyingProductModel groupBuyingProductModel) {
		this.groupBuyingProductModel = groupBuyingProductModel;
	}

	/**
	 * Returns the live list, so changes the caller makes alter this product's SKUs.
	 */
	public List<ProductSkuModel> getProductSkus() {
		return productSkus;
	}

	public void setProductSkus(List<ProductSkuModel> productSkus) {
		this.productSkus = productSkus;
	}

}
