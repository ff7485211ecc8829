package com.android.kangqi.youping.model;

/**
 * A goods category or brand. sortLetters is not sent by the server: the lists fill it with the
 * first pinyin letter of the title ("#" for anything outside A-Z).
 */
public class ProductCategoryModel {
	private String categoryId;
	private String categoryTitle;
	private String categorySubTitle;
	private String categoryIcon;
	private boolean hasChild;
	private String sortLetters;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public String getCategorySubTitle() {
		return categorySubTitle;
	}

	public void setCategorySubTitle(String categorySubTitle) {
		this.categorySubTitle = categorySubTitle;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
