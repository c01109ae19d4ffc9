package com.garlerel.baseprojectframelibrary.update;

/**
 * One entry of the update check's reply. upgrade: "0" up to date, "1" update offered, "2" update
 * required.
 */
public class UpdateBean {
    public String upgrade;
    public String latestVersion;
    public String content;
    public String downloadUrl;
}
