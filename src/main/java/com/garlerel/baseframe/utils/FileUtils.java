package com.garlerel.baseframe.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Authority suffix of the app's FileProvider: "&lt;package&gt;.fileprovider". */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private FileUtils() {
    }

    /**
     * A Uri another app may open (e.g. the package installer): a content Uri of the app's
     * FileProvider from Android 7 on, a file Uri before.
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }
}
