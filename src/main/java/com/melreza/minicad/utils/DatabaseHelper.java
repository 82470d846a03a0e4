/*
 * Opens the app's SQLite database through SQLiteOpenHelper with the caller's name and version; the
 * first time the database is created, onCreate makes the single table mdwg, holding a path and two
 * short text columns.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table mdwg(path varchar(64),status varchar(8),recover varchar(8))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
