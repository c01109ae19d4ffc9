package com.garlerel.baseprojectframelibrary.entity;

/**
 * What the settings screen posts to log out: url, the device (push) id, session.
 */
public class LogoutParams {
    public String url;
    public String deviceId;
    public String sessiongUUUid;
}
