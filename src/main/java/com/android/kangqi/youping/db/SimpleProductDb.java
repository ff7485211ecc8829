/*
 * Opens an OrmLite-backed SQLite database that holds one table mapped from SimpleProductModel.
 * onCreate builds that table. onUpgrade drops the table and builds it again, so stored rows are
 * discarded whenever the version changes. getHistoryDao creates the DAO on its first call and
 * reuses it on later calls to the same helper.
 */
package com.android.kangqi.youping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.kangqi.youping.model.SimpleProductModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SimpleProductDb extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "simpleproduct.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which empties the table.
     */
    private static final int DATABASE_VERSION = 2;
    private Dao<SimpleProductModel, String> prDao = null;

    public SimpleProductDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SimpleProductModel.class);
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The final true argument makes dropTable ignore errors, such as a table that does not
            // exist yet.
            TableUtils.dropTable(connectionSource, SimpleProductModel.class, true);
            TableUtils.createTable(connectionSource, SimpleProductModel.class);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO is looked up once and cached in prDao, so every later call on this helper returns
     * the same object.
     */
    public Dao<SimpleProductModel, String> getHistoryDao() throws SQLException {
        if (prDao == null) {
            prDao = getDao(SimpleProductModel.class);
        }
        return prDao;
    }

}
