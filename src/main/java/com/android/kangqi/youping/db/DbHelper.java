/*
 * Opens the "youping.db" SQLite file through OrmLite at schema version 1. It makes sure the
 * SearchHistory table exists when the file is created or upgraded.
 */
package com.android.kangqi.youping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Helper for the "youping.db" file, which holds the search-history table.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "youping.db";
	private static final int DATABASE_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, SearchHistory.class);
		} catch (SQLException e) {
			Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// An upgrade only creates the table if it is missing, and existing rows and columns are
		// kept as they are.
		onCreate(db, connectionSource);
	}

}
