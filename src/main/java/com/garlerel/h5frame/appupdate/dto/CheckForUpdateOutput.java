package com.garlerel.h5frame.appupdate.dto;

/**
 * One entry of checkForUpdateTenant.json's "datas": the newest version of an app and where to get
 * it. upgrade is 0 for no update and 2 for a forced one.
 */
public class CheckForUpdateOutput {

    private String appKey;
    private String latestVersion;
    private int upgrade;
    private String downloadUrl;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
