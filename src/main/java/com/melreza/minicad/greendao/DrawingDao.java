/*
 * Maps pojo.Drawing entities to rows of the DRAWING table for greenDAO. Each of the 24 fields has
 * one position used across the class: its ordinal in Properties, the same place in the CREATE
 * TABLE column list, bind index ordinal + 1 in bindValues, and cursor column offset + ordinal in
 * both readEntity forms. Adding or reordering a column therefore means changing all four together.
 * Dates are stored as epoch milliseconds and the collect flag as 1 or 0. Nullable fields become
 * SQL NULL, while the primitive fields fill NOT NULL columns.
 */
package com.melreza.minicad.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import java.util.Date;

import com.melreza.minicad.pojo.Drawing;

/**
 * DAO for table "DRAWING" (entity pojo.Drawing), in greenDAO's generated form.
 */
public class DrawingDao extends AbstractDao<Drawing, Long> {

    /**
     * createTable and dropTable write this same table name out directly, so a rename has to reach
     * them too.
     */
    public static final String TABLENAME = "DRAWING";

    /**
     * Properties of entity Drawing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (fourth argument true), and it maps to
         * the _id column that readKey and getKey work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        /**
         * Date properties live in INTEGER columns holding milliseconds since the epoch; bindValues
         * converts with getTime and readEntity with new Date(long).
         */
        public final static Property OpenTime = new Property(2, java.util.Date.class, "openTime", false, "OPEN_TIME");
        public final static Property CreateTime = new Property(3, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property CollectTime = new Property(4, java.util.Date.class, "collectTime", false, "COLLECT_TIME");
        public final static Property Collect = new Property(5, boolean.class, "collect", false, "COLLECT");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Length = new Property(8, long.class, "length", false, "LENGTH");
        public final static Property Pid = new Property(9, long.class, "pid", false, "PID");
        public final static Property CType = new Property(10, String.class, "cType", false, "C_TYPE");
        public final static Property CloudFrom = new Property(11, String.class, "cloudFrom", false, "CLOUD_FROM");
        public final static Property AccountID = new Property(12, String.class, "accountID", false, "ACCOUNT_ID");
        public final static Property LinkDIR = new Property(13, String.class, "linkDIR", false, "LINK_DIR");
        public final static Property LinkID = new Property(14, String.class, "linkID", false, "LINK_ID");
        public final static Property Kind = new Property(15, String.class, "kind", false, "KIND");
        public final static Property FileVer = new Property(16, String.class, "fileVer", false, "FILE_VER");
        public final static Property BmpUrl = new Property(17, String.class, "bmpUrl", false, "BMP_URL");
        public final static Property Perm = new Property(18, int.class, "perm", false, "PERM");
        public final static Property ShareUrl = new Property(19, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property ShareRemainTime = new Property(20, long.class, "shareRemainTime", false, "SHARE_REMAIN_TIME");
        public final static Property FId = new Property(21, String.class, "fId", false, "F_ID");
        public final static Property Is3D = new Property(22, String.class, "is3D", false, "IS3_D");
        public final static Property Drawing3D = new Property(23, String.class, "drawing3D", false, "DRAWING3_D");
    }


    public DrawingDao(DaoConfig config) {
        super(config);
    }
    
    public DrawingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it SQLite
        // raises an error if DRAWING is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor positions readEntity reads, so it must follow the
        // Properties ordinals. AUTOINCREMENT lets SQLite choose the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAWING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"OPEN_TIME\" INTEGER," + // 2: openTime
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"COLLECT_TIME\" INTEGER," + // 4: collectTime
                "\"COLLECT\" INTEGER NOT NULL ," + // 5: collect
                "\"NAME\" TEXT," + // 6: name
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"LENGTH\" INTEGER NOT NULL ," + // 8: length
                "\"PID\" INTEGER NOT NULL ," + // 9: pid
                "\"C_TYPE\" TEXT," + // 10: cType
                "\"CLOUD_FROM\" TEXT," + // 11: cloudFrom
                "\"ACCOUNT_ID\" TEXT," + // 12: accountID
                "\"LINK_DIR\" TEXT," + // 13: linkDIR
                "\"LINK_ID\" TEXT," + // 14: linkID
                "\"KIND\" TEXT," + // 15: kind
                "\"FILE_VER\" TEXT," + // 16: fileVer
                "\"BMP_URL\" TEXT," + // 17: bmpUrl
                "\"PERM\" INTEGER NOT NULL ," + // 18: perm
                "\"SHARE_URL\" TEXT," + // 19: shareUrl
                "\"SHARE_REMAIN_TIME\" INTEGER NOT NULL ," + // 20: shareRemainTime
                "\"F_ID\" TEXT," + // 21: fId
                "\"IS3_D\" TEXT," + // 22: is3D
                "\"DRAWING3_D\" TEXT);"); // 23: drawing3D
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists SQLite fails when the table is missing; DevOpenHelper's upgrade passes
        // true so dropping a never-created table still works.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAWING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Drawing entity) {
        // The statement is reused for each entity, so clearing it first is what leaves a null
        // field as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns the next AUTOINCREMENT value, which
        // updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Date openTime = entity.getOpenTime();
        if (openTime != null) {
            // Example: openTime has ordinal 2, so its milliseconds are bound at index 3 here and
            // read back from cursor column offset + 2.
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
        // collect is a primitive boolean in a NOT NULL column, stored as 1 for true and 0 for
        // false; reading treats any nonzero value as true.
        stmt.bindLong(6, entity.getCollect() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // type, length and pid are primitives and always bound, matching their NOT NULL columns;
        // an entity left at defaults stores 0 in each.
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getLength());
        stmt.bindLong(10, entity.getPid());
 
        String cType = entity.getCType();
        if (cType != null) {
            stmt.bindString(11, cType);
        }
 
        String cloudFrom = entity.getCloudFrom();
        if (cloudFrom != null) {
            stmt.bindString(12, cloudFrom);
        }
 
        String accountID = entity.getAccountID();
        if (accountID != null) {
            stmt.bindString(13, accountID);
        }
 
        String linkDIR = entity.getLinkDIR();
        if (linkDIR != null) {
            stmt.bindString(14, linkDIR);
        }
 
        String linkID = entity.getLinkID();
        if (linkID != null) {
            stmt.bindString(15, linkID);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(16, kind);
        }
 
        String fileVer = entity.getFileVer();
        if (fileVer != null) {
            stmt.bindString(17, fileVer);
        }
 
        String bmpUrl = entity.getBmpUrl();
        if (bmpUrl != null) {
            stmt.bindString(18, bmpUrl);
        }
        // perm and, below, shareRemainTime are likewise always bound, since their columns are NOT
        // NULL.
        stmt.bindLong(19, entity.getPerm());
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(20, shareUrl);
        }
        stmt.bindLong(21, entity.getShareRemainTime());
 
        String fId = entity.getFId();
        if (fId != null) {
            stmt.bindString(22, fId);
        }
 
        String is3D = entity.getIs3D();
        if (is3D != null) {
            stmt.bindString(23, is3D);
        }
 
        String drawing3D = entity.getDrawing3D();
        if (drawing3D != null) {
            stmt.bindString(24, drawing3D);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Drawing entity) {
        // The plain SQLite statement is wrapped so both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code reads rows
        // whose Drawing columns follow other columns; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Drawing readEntity(Cursor cursor, int offset) {
        // Builds a new Drawing through its all-field constructor, whose argument order must match
        // the column order. Nullable columns are checked with isNull first so SQL NULL becomes a
        // null field, while NOT NULL columns are read directly.
        Drawing entity = new Drawing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // openTime
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // createTime
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // collectTime
            cursor.getShort(offset + 5) != 0, // collect
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // type
            cursor.getLong(offset + 8), // length
            cursor.getLong(offset + 9), // pid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cloudFrom
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // accountID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // linkDIR
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // linkID
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // kind
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileVer
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bmpUrl
            cursor.getInt(offset + 18), // perm
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // shareUrl
            cursor.getLong(offset + 20), // shareRemainTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // is3D
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // drawing3D
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Drawing entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the constructor
        // form, so the two must change together.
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
        entity.setCType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCloudFrom(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAccountID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLinkDIR(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLinkID(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setKind(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFileVer(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBmpUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPerm(cursor.getInt(offset + 18));
        entity.setShareUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setShareRemainTime(cursor.getLong(offset + 20));
        entity.setFId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIs3D(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDrawing3D(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Drawing entity, long rowId) {
        // greenDAO calls this after an insert with SQLite's row id. The id becomes the entity's
        // key and is returned, for example rowId 42 sets getId() to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Drawing entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Drawing entity) {
        // An entity counts as keyed once it has an id, as after a load or an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Drawing has a setter for every column, which the in-place readEntity and
        // updateKeyAfterInsert rely on; returning true marks these entities as updateable for
        // greenDAO.
        return true;
    }
    
}
