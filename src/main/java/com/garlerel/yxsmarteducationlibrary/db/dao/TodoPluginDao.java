package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.TodoPlugin;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TODO_PLUGIN" (TodoPlugin), keyed by id.
 */
public class TodoPluginDao extends AbstractDao<TodoPlugin, Long> {

    public static final String TABLENAME = "TODO_PLUGIN";

    /**
     * Properties of entity TodoPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PluginKey = new Property(1, String.class, "pluginKey", false, "PLUGIN_KEY");
        public final static Property TodoCount = new Property(2, int.class, "todoCount", false, "TODO_COUNT");
        public final static Property TodoDynamic = new Property(3, int.class, "todoDynamic", false, "TODO_DYNAMIC");
        public final static Property TodoType = new Property(4, int.class, "todoType", false, "TODO_TYPE");
    }

    public TodoPluginDao(DaoConfig config) {
        super(config);
    }

    public TodoPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. IF NOT EXISTS is added only
        // when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "\"TODO_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLUGIN_KEY\" TEXT ," + // 1: pluginKey
                "\"TODO_COUNT\" INTEGER NOT NULL ," + // 2: todoCount
                "\"TODO_DYNAMIC\" INTEGER NOT NULL ," + // 3: todoDynamic
                "\"TODO_TYPE\" INTEGER NOT NULL);"); // 4: todoType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_PLUGIN\"";
        // Dropping discards all stored rows; with ifExists false, a missing table is an SQLite
        // error.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TodoPlugin entity) {
        // Clearing first makes a null id or pluginKey reach SQLite as NULL instead of a leftover
        // value from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pluginKey = entity.getPluginKey();
        if (pluginKey != null) {
            stmt.bindString(2, pluginKey);
        }
        // Parameters 3 to 5 are bound on every call, so they are never left NULL and the NOT NULL
        // constraints hold.
        stmt.bindLong(3, entity.getTodoCount());
        stmt.bindLong(4, entity.getTodoDynamic());
        stmt.bindLong(5, entity.getTodoType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; offset allows these readers to start partway through a
        // wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TodoPlugin readEntity(Cursor cursor, int offset) {
        return new TodoPlugin( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pluginKey
                cursor.getInt(offset + 2), // todoCount
                cursor.getInt(offset + 3), // todoDynamic
                cursor.getInt(offset + 4) // todoType
        );
    }

    @Override
    public void readEntity(Cursor cursor, TodoPlugin entity, int offset) {
        // Refreshes an existing instance in place with the same mapping, overwriting all five
        // fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPluginKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTodoCount(cursor.getInt(offset + 2));
        entity.setTodoDynamic(cursor.getInt(offset + 3));
        entity.setTodoType(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(TodoPlugin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoPlugin entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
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
