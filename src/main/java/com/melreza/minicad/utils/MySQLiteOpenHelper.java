package com.melreza.minicad.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melreza.minicad.greendao.DaoMaster;
import com.melreza.minicad.greendao.DrawingDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app database. Unlike DaoMaster.DevOpenHelper it keeps the user's rows on a schema
 * upgrade: the table is created if missing and each column a newer schema adds is appended.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + DrawingDao.TABLENAME + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (Property property : new DaoConfig(db, DrawingDao.class).properties) {
            if (columns.contains(property.columnName)) continue;
            // Primitive fields are NOT NULL columns, so old rows get 0 (false) in them.
            String type = property.type == String.class ? "TEXT" : "INTEGER";
            if (property.type.isPrimitive()) type += " NOT NULL DEFAULT 0";
            db.execSQL("ALTER TABLE \"" + DrawingDao.TABLENAME + "\" ADD COLUMN \"" + property.columnName + "\" " + type);
        }
    }
}
