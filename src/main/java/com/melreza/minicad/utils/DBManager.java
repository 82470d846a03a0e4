/*
 * Holds one shared greenDAO session over the database file minicad.db. getInstance returns the
 * single lazily created manager. init opens the writable database and builds the session only on
 * its first call. getDaoSession returns that session, which stays null until init has run.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melreza.minicad.greendao.DaoMaster;
import com.melreza.minicad.greendao.DaoSession;

public class DBManager {

    private static DBManager _instance = null;

    private MySQLiteOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public static DBManager getInstance() {
        if (_instance == null) {
            _instance = new DBManager();
        }
        return _instance;
    }

    public void init(Context context) {
        // Later calls are ignored, so the helper, database and session are each built at most
        // once.
        if (mHelper == null) {
            mHelper = new MySQLiteOpenHelper(context, "minicad.db", null);
            db = mHelper.getWritableDatabase();
            mDaoMaster = new DaoMaster(db);
            mDaoSession = mDaoMaster.newSession();
        }
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

}
