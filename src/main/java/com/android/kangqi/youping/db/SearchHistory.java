package com.android.kangqi.youping.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One searched keyword, a row of the search-history table.
 */
@DatabaseTable
public class SearchHistory {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
