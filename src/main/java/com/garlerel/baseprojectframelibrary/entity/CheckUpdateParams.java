package com.garlerel.baseprojectframelibrary.entity;

/**
 * What CheckUpdateManager posts to the update check: url, the app's key and version, the session.
 */
public class CheckUpdateParams {
    public String url;
    public String appKey;
    public String appVersion;
    public String sessiongUUUid;
}
