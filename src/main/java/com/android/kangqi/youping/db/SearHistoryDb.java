/*
 * Extends the database helper with a lazily made DAO for SearchHistory rows keyed by their integer
 * id.
 */
package com.android.kangqi.youping.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Gives the DAO of the search-history table.
 */
public class SearHistoryDb extends DbHelper {

	private Dao<SearchHistory, Integer> historyDao = null;

	public SearHistoryDb(Context context) {
		super(context);
	}

	public Dao<SearchHistory, Integer> getHistoryDao() throws SQLException {
		// The DAO is looked up once per helper and reused on later calls.
		if (historyDao == null) {
			historyDao = getDao(SearchHistory.class);
		}
		return historyDao;
	}

}
