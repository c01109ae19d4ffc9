// Stand-in for LitePal 1.x org.litepal.crud.DataSupport, written from this app's callers (own
// code): the base of stored models and the static queries over them. Storage and schema rules are
// described in LitePalBase. Like the library, save() and saveOrUpdate() report failure by
// returning false, and saveOrUpdate(conditions) leaves columns the model holds at null, 0 or false
// untouched in rows it updates.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.crud.async.SaveExecutor;

import java.util.Collection;
import java.util.List;

public class DataSupport {

    private static final String TAG = "LitePal";

    /** Row id of this object, 0 while it is not stored. */
    private long baseObjId;

    protected boolean isSaved() {
        return baseObjId > 0;
    }

    void assignBaseObjId(long id) {
        baseObjId = id;
    }

    // ---------------------------------------------------------------- instance

    /** Inserts this object, or rewrites its row with every field when it is already stored. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed: " + getClass().getSimpleName(), e);
            return false;
        }
    }

    private void saveThrows() {
        synchronized (LitePalBase.LOCK) {
            if (isSaved() && LitePalBase.update(this, "id = ?", new String[]{String.valueOf(baseObjId)}, false) > 0) {
                return;
            }
            baseObjId = LitePalBase.insert(this);
        }
    }

    /**
     * Without conditions, the same as save(). With a where clause and its arguments: updates the
     * matching rows with this object's set fields and takes the first one's id, or inserts this
     * object when no row matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            synchronized (LitePalBase.LOCK) {
                String where = LitePalBase.whereOf(conditions);
                String[] args = LitePalBase.argsOf(conditions);
                List<Long> ids = LitePalBase.queryIds(getClass(), where, args);
                if (ids.isEmpty()) {
                    baseObjId = LitePalBase.insert(this);
                } else {
                    LitePalBase.update(this, where, args, true);
                    baseObjId = ids.get(0);
                }
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "saveOrUpdate failed: " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /** Deletes this object's row; returns the number of rows deleted (0 when it was not stored). */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalBase.delete(getClass(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    // ---------------------------------------------------------------- static

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int count(Class<?> modelClass) {
        return LitePalBase.count(modelClass, null, null);
    }

    /** Deletes the rows matching the where clause and arguments, or all rows; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalBase.delete(modelClass, LitePalBase.whereOf(conditions), LitePalBase.argsOf(conditions));
    }

    /** Every row, in insertion order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    /** The oldest row, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        return where().findFirst(modelClass);
    }

    /** Saves every object in one transaction: all are stored, or an exception leaves none. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (LitePalBase.LOCK) {
            SQLiteDatabase db = LitePalBase.db();
            db.beginTransaction();
            try {
                for (T model : collection) {
                    ((DataSupport) model).saveThrows();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** saveAll on a background thread; listen() hears whether it succeeded, on the main thread. */
    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        final SaveExecutor executor = new SaveExecutor();
        new Thread(() -> {
            boolean success;
            try {
                saveAll(collection);
                success = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "saveAllAsync failed", e);
                success = false;
            }
            executor.finish(success);
        }, "LitePal-saveAll").start();
        return executor;
    }
}
