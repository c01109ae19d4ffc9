/*
 * Mutable holder for one home-grid app; most fields are only written through setters, and only
 * appKey, messageCount and downing have getters, which the grid adapter reads.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

/**
 * One app on the legacy home grid (FragApp), built by AppDataManager from an AppListResult plus
 * its to-do badge.
 */
public class AppEntity {

    /**
     * True while the app's bundle is not deployed yet; clicks then show the "updating" toast.
     */
    private boolean downing;
    private String pageDetailAddress;
    /**
     * The grid passes this key to CommonUtils for the icon and title, and compares it with the
     * moment app's key.
     */
    private String appKey;
    private String appLogoUuid;
    private String appName;
    private String latestVersion;
    private int dueFlag;
    private int state;
    /**
     * The grid shows the unread dot when this is above 0, except for the moment app.
     */
    private int messageCount;
    private int todoDynamic;
    private int todoType;

    public boolean isDowning() {
        return downing;
    }

    /**
     * While true, the grid cell also shows its tv_app_downing label.
     */
    public void setDowning(boolean downing) {
        this.downing = downing;
    }

    public void setPageDetailAddress(String pageDetailAddress) {
        this.pageDetailAddress = pageDetailAddress;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppLogoUuid(String appLogoUuid) {
        this.appLogoUuid = appLogoUuid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setDueFlag(int dueFlag) {
        this.dueFlag = dueFlag;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setTodoDynamic(int todoDynamic) {
        this.todoDynamic = todoDynamic;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }
}
