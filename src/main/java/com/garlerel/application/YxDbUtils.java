/*
 * Builds YxDbHelper instances for the family–school education database, both as a shared file and
 * as a file per account, tenant and student. open() opens both with the application context.
 */
package com.garlerel.application;

import android.content.Context;

import com.garlerel.baseframe.dbhelper.YxDbHelper;
import com.garlerel.yxsmarteducationlibrary.db.helper.YxEducationDbHelper;

import timber.log.Timber;

public class YxDbUtils {
    private static final String TAG = "YxDbUtils";

    private static final String YX_YUNPAN_DB_NAME = "yx_yunpan.db";      //网盘
    private static final String YX_YXOA_DB_NAME = "yx_yxoa.db";          //会议
    public static final String YX_EDUCATION_DB_NAME = "yx_education.db";  //家校

    public static void open(Context context) {
        // Opens the shared file first, then the per-account file. The second file's name depends
        // on the account, tenant and student IDs stored at call time.
        getYxEducationDbHelperUnWithAccount().open(context.getApplicationContext());
        getYxEducationDbHelper().open(context.getApplicationContext());
    }

    public static YxDbHelper getYunpanDbHelper() {
        return null;
    }

    public static YxDbHelper getYxEducationDbHelperUnWithAccount() {
        Timber.tag(TAG).d("YxEducationDbHelper.class.getName() :" + YxEducationDbHelper.class.getName());
        return YxDbHelper.getInstance(YxEducationDbHelper.class.getName(),
                YX_EDUCATION_DB_NAME);
    }

    public static YxDbHelper getYxEducationDbHelper() {
        Timber.tag(TAG).d("YxEducationDbHelper.class.getName() :" + YxEducationDbHelper.class.getName());
        // The name is recomputed from SharePreferencesManagers on every call. After the stored IDs
        // change, the next call points at a different file.
        return YxDbHelper.getInstance(YxEducationDbHelper.class.getName(),
                getDatabaseName(String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId()), String.valueOf(SharePreferencesManagers.INSTANCE.getTenantId()), String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()), YX_EDUCATION_DB_NAME));
    }

    public static YxDbHelper getYxOADbHelper() {
        return null;
    }

    public static String getDatabaseName(String userId, String tenant, String studentId, String dbName) {
        //根据userId,tenant,studentId分库
        return String.format("%s_%s_%s_%s", userId, tenant, studentId, dbName);
    }
}
