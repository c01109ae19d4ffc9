package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import org.litepal.crud.DataSupport;

/**
 * A product (plugin) as the server lists it, stored as a LitePal row (platform plugin list) and
 * as JSON in PlugApps (the family account's list).
 */
public class AppListResult extends DataSupport {

    private String appKey;
    private String appLogoUuid;
    private String appName;
    private int dueFlag;
    private String latestVersion;
    private int state;
    private String downloadUrl;
    /**
     * MD5 of the package at downloadUrl; empty when the server gives none.
     */
    private String hash;
    /**
     * 1 when the app's message badge is shown, 0 when not.
     */
    private int messageShow;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppLogoUuid() {
        return appLogoUuid;
    }

    public void setAppLogoUuid(String appLogoUuid) {
        this.appLogoUuid = appLogoUuid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getDueFlag() {
        return dueFlag;
    }

    public void setDueFlag(int dueFlag) {
        this.dueFlag = dueFlag;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHash() {
        return hash == null ? "" : hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getMessageShow() {
        return messageShow;
    }

    public void setMessageShow(int messageShow) {
        this.messageShow = messageShow;
    }
}
