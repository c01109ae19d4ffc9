/*
 * Maps NewsModel entities to the NEWS_MODEL table for the greenDAO base class: an autoincrement
 * _id key at column 0, followed by three text columns NEWS_ID, TITLE and PIC_URL. bindValues, both
 * readEntity methods and the Properties ordinals share that order. updateKeyAfterInsert writes the
 * generated _id back into the entity.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEWS_MODEL" (NewsModel), keyed by id.
 */
public class NewsModelDao extends AbstractDao<NewsModel, Long> {

    public static final String TABLENAME = "NEWS_MODEL";

    /**
     * Properties of entity NewsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * newsId is a text column separate from the key id, and nothing in the schema makes it
         * unique.
         */
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property PicUrl = new Property(3, String.class, "picUrl", false, "PIC_URL");
    }

    public NewsModelDao(DaoConfig config) {
        super(config);
    }

    public NewsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the _id rowid alias keeps SQLite from reusing ids of deleted rows;
        // every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" TEXT ," + // 1: newsId
                "\"TITLE\" TEXT ," + // 2: title
                "\"PIC_URL\" TEXT);"); // 3: picUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsModel entity) {
        // Clearing old bindings means a previous entity's title or picture URL cannot carry into
        // this row when the current field is null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so an insert lets SQLite generate it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(2, newsId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsModel readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that NULL becomes a null field; arguments follow
        // column order 0 to 3, counted from offset.
        return new NewsModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // newsId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // picUrl
        );
    }

    @Override
    public void readEntity(Cursor cursor, NewsModel entity, int offset) {
        // Applies the same offsets and null handling as the constructor form, but through setters
        // on an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(NewsModel entity, long rowId) {
        // Copies the generated rowid into id so the entity matches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsModel entity) {
        if (entity != null) {
            // Returns the entity's id, which is null for an entity whose id is unset; a null
            // entity also gives null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
