package com.android.kangqi.youping.util;

import com.android.kangqi.youping.model.ProductCategoryModel;

import java.util.Comparator;

/**
 * 按拼音首字母排列品牌：A 到 Z，"#" 放在最后。同一字母内保持原有顺序。
 */
public class PinyinComparator implements Comparator<ProductCategoryModel> {

	@Override
	public int compare(ProductCategoryModel o1, ProductCategoryModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return l1.compareTo(l2);
	}
}
