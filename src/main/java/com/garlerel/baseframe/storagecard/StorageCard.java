package com.garlerel.baseframe.storagecard;

import android.content.Context;

import timber.log.Timber;

/**
 * Prepares the app's storage at start: creates every folder listed in DirConfig.dirList.
 */
public class StorageCard {

    private StorageCard() {
    }

    public static void init(Context context) {
        for (String dir : DirConfig.dirList) {
            String path = StorageUtils.getConfigDirPath(context, dir);
            Timber.d("storage dir ready: %s", path);
        }
    }
}
