package com.garlerel.baseframe.storagecard;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory names set by the application at start (YxOaApplication.initDir). Names are relative
 * and end with "/"; StorageCard.init creates every entry of dirList.
 */
public class DirConfig {

    /** The app's own root folder name, e.g. "XcStudent/". */
    public static String ROOT_DIRECTORY_NAME = "";

    /** Folder for exported (saved) pictures, e.g. "家长/". */
    public static String EXPORT_DIRECTORY_IMAGE = "image/";

    /** Folders created by StorageCard.init. */
    public static List<String> dirList = new ArrayList<>();

    private DirConfig() {
    }
}
