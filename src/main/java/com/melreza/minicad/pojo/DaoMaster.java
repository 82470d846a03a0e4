/*
 * Sets up the greenDAO database layer for Drawing records. It creates or drops the DRAWING table
 * through DrawingDao, registers DrawingDao under schema version 2, and hands out DaoSession
 * objects that share its database and DAO configuration map. OpenHelper creates the table when the
 * database file is new, while DevOpenHelper handles an upgrade by dropping all tables and
 * recreating them, which discards stored rows. newDevSession chains the steps in order: open a
 * writable database through DevOpenHelper, wrap it in a DaoMaster, then open a session.
 */
package com.melreza.minicad.pojo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The Schema version.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so calling this on a database that already has the
        // table does not fail.
        DrawingDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DrawingDao.dropTable(db, ifExists);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The order matters: drop with ifExists true so a missing table cannot abort the
            // upgrade, then onCreate rebuilds an empty table at the current version.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version passed here is compared with the one stored in the file, which is how
            // onCreate or onUpgrade gets chosen.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE TABLE is used because onCreate only runs on a database that has no
            // tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in StandardDatabase, then uses the same constructor as the other overload.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering adds the DrawingDao entry to daoConfigMap, which DaoSession's constructor
        // looks up by class and clones.
        registerDaoClass(DrawingDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, loading the same row twice returns the same
        // Drawing object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
