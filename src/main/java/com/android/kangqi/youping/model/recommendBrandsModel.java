/*
 * Pairs a list of recommended brands, held as BannerCompany entries, with a list of recommended
 * products, held as ReCommendModel entries. It is a Serializable bean whose getters return the
 * stored lists themselves, so edits to them change this object.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

public class recommendBrandsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<BannerCompany> recommendBrands;
	private ArrayList<ReCommendModel> recommendProducts;
	public ArrayList<BannerCompany> getRecommendBrands() {
		return recommendBrands;
	}
	public void setRecommendBrands(ArrayList<BannerCompany> recommendBrands) {
		this.recommendBrands = recommendBrands;
	}
	public ArrayList<ReCommendModel> getRecommendProducts() {
		return recommendProducts;
	}
	public void setRecommendProducts(
			ArrayList<ReCommendModel> recommendProducts) {
		this.recommendProducts = recommendProducts;
	}
}
