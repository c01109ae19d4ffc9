package com.garlerel.h5frame.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garlerel.h5frame.persist.DaoMaster;
import com.garlerel.h5frame.persist.DaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Opens the h5 database (bundles, page key/value storage, system properties) through greenDAO.
 * Each DbHelper owns its own connection. getInstanceThread gives one helper per thread, which
 * release() closes; getInstanceLocal gives a new helper for each call, which its user closes.
 * A closed helper opens again on its next getReadSession/getWriteSession, so objects that kept a
 * helper across a release() or close() go on working.
 */
public class DbHelper {

    private static final String DB_NAME = "h5frame.db";

    private static final ThreadLocal<DbHelper> THREAD_HELPER = new ThreadLocal<>();

    private final Context context;
    private DaoMaster.OpenHelper openHelper;
    private SQLiteDatabase db;
    private DaoSession session;

    private DbHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The helper of the calling thread, created on first use.
     */
    public static DbHelper getInstanceThread(Context context) {
        DbHelper helper = THREAD_HELPER.get();
        if (helper == null) {
            helper = new DbHelper(context);
            THREAD_HELPER.set(helper);
        }
        return helper;
    }

    /**
     * A new helper, not shared with anyone.
     */
    public static DbHelper getInstanceLocal(Context context) {
        return new DbHelper(context);
    }

    /**
     * Closes the calling thread's helper and forgets it.
     */
    public static void release() {
        DbHelper helper = THREAD_HELPER.get();
        if (helper != null) {
            THREAD_HELPER.remove();
            helper.close();
        }
    }

    public synchronized DaoSession getReadSession() {
        return getSession();
    }

    public synchronized DaoSession getWriteSession() {
        return getSession();
    }

    /**
     * Entities are not cached between queries (no identity scope): rows written through another
     * helper are read as they are in the database.
     */
    private DaoSession getSession() {
        if (session == null || db == null || !db.isOpen()) {
            if (openHelper == null) {
                openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            }
            db = openHelper.getWritableDatabase();
            session = new DaoMaster(db).newSession(IdentityScopeType.None);
        }
        return session;
    }

    public synchronized void close() {
        session = null;
        if (openHelper != null) {
            openHelper.close();
        }
        db = null;
    }
}
