/*
 * Maps Drawing objects to rows of the DRAWING table and back for greenDAO. The Properties indexes,
 * the column order in createTable, the 1-based bind positions in both bindValues methods and the
 * 0-based cursor offsets in readEntity all follow one order, id through pid, so a column added or
 * moved must be changed in every one of them together. Nullable fields (id, path, the three dates,
 * name) are bound only when set and read back as null, while collect, type, length and pid are
 * primitives in NOT NULL columns. Dates are stored as millisecond longs and collect as 0 or 1.
 */
package com.melreza.minicad.pojo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DrawingDao extends AbstractDao<Drawing, Long> {

    public static final String TABLENAME = "DRAWING";

    /**
     * Properties of entity Drawing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index 0 here equals the cursor offset readKey and readEntity use for _id, the
         * primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property OpenTime = new Property(2, Date.class, "openTime", false, "OPEN_TIME");
        public final static Property CreateTime = new Property(3, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property CollectTime = new Property(4, Date.class, "collectTime", false, "COLLECT_TIME");
        /**
         * The primitive types from here on match the NOT NULL columns in createTable, since a
         * primitive cannot hold null.
         */
        public final static Property Collect = new Property(5, boolean.class, "collect", false, "COLLECT");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Length = new Property(8, long.class, "length", false, "LENGTH");
        public final static Property Pid = new Property(9, long.class, "pid", false, "PID");
    }


    public DrawingDao(DaoConfig config) {
        super(config);
    }

    public DrawingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS "DRAWING" (...), leaving an
        // existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite does not hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAWING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"OPEN_TIME\" INTEGER," + // 2: openTime
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"COLLECT_TIME\" INTEGER," + // 4: collectTime
                "\"COLLECT\" INTEGER NOT NULL ," + // 5: collect
                "\"NAME\" TEXT," + // 6: name
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"LENGTH\" INTEGER NOT NULL ," + // 8: length
                "\"PID\" INTEGER NOT NULL );"); // 9: pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAWING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Drawing entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without clearing it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so on insert SQLite assigns the next row id
            // itself.
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Date openTime = entity.getOpenTime();
        if (openTime != null) {
            // getTime gives milliseconds since the epoch; a Date of 1000 ms is stored as 1000 and
            // readEntity rebuilds it with new Date(1000).
            stmt.bindLong(3, openTime.getTime());
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime.getTime());
        }
 
        Date collectTime = entity.getCollectTime();
        if (collectTime != null) {
            stmt.bindLong(5, collectTime.getTime());
        }
        // true binds 1 and false binds 0; readEntity treats any non-zero value as true.
        stmt.bindLong(6, entity.getCollect() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // The int type widens to long for binding and is read back with getInt.
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getLength());
        stmt.bindLong(10, entity.getPid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Drawing entity) {
        // Same bindings as the DatabaseStatement version, for the platform SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Date openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindLong(3, openTime.getTime());
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime.getTime());
        }
 
        Date collectTime = entity.getCollectTime();
        if (collectTime != null) {
            stmt.bindLong(5, collectTime.getTime());
        }
        stmt.bindLong(6, entity.getCollect() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getLength());
        stmt.bindLong(10, entity.getPid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 the id is read
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Drawing readEntity(Cursor cursor, int offset) {
        // Builds a new Drawing in constructor argument order; a NULL in a nullable column becomes
        // null, and collect is true for any non-zero stored value.
        Drawing entity = new Drawing(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // openTime
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // createTime
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // collectTime
            cursor.getShort(offset + 5) != 0, // collect
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // type
            cursor.getLong(offset + 8), // length
            cursor.getLong(offset + 9) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Drawing entity, int offset) {
        // Overwrites every field of an existing entity, setting nullable ones to null where the
        // column is NULL, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpenTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setCollectTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setCollect(cursor.getShort(offset + 5) != 0);
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setLength(cursor.getLong(offset + 8));
        entity.setPid(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Drawing entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so a Drawing inserted with a
        // null id ends up with id 5 if SQLite assigned row 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Drawing entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Drawing entity) {
        // Unlike getKey this dereferences entity, so the argument must not be null; a null id
        // means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on Drawing entities.
        return true;
    }
    
}
