package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import org.litepal.crud.DataSupport;

/**
 * LitePal copy of a deployed bundle's component record (h5frame Component): one row per appkey.
 */
public class PluginDb extends DataSupport {

    private String appkey;
    private String version;
    /**
     * UpdateManager.TYPE_HYBRID (5) or TYPE_ANDROID (2).
     */
    private int type;
    /**
     * UpdateManager.STORAGE_ASSET (0) or STORAGE_SDCARD (1).
     */
    private int storage;
    private String path;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
