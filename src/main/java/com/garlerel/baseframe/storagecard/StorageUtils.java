package com.garlerel.baseframe.storagecard;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's working folders. The base is the app's external files directory when
 * external storage is mounted, else its internal files directory (the same base as
 * h5frame.config.PathConfigure.getFileDir), so no storage permission is needed.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The absolute path of the folder dir (e.g. "image/") under the base, ending with "/". The
     * folder is created if it is missing.
     */
    public static String getConfigDirPath(Context context, String dir) {
        File base = getBaseDir(context);
        String name = dir == null ? "" : dir;
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        File folder = name.isEmpty() ? base : new File(base, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String path = folder.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Creates the folder at path (an absolute path, or one relative to the base) with its parents.
     * Returns whether it exists afterwards.
     */
    public static boolean makeDirBy(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File folder = new File(path);
        if (!folder.isAbsolute()) {
            folder = new File(getBaseDir(context), path);
        }
        return folder.isDirectory() || folder.mkdirs();
    }

    static File getBaseDir(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = app.getExternalFilesDir(null);
        }
        return dir != null ? dir : app.getFilesDir();
    }
}
