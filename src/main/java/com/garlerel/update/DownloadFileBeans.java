/*
 * Holds one stored download record as plain fields read and written through getters and setters.
 * Extending LitePal's DataSupport lets each record be saved and queried as a table row.
 */
package com.garlerel.update;

import org.litepal.crud.DataSupport;

/**
 * Stored record (LitePal) of a file handed to DownloadManager, as sent in
 * baseprojectframelibrary.update.DownloadFileBean. downFileType 0 is an app update package;
 * saveFilePath is relative to the app's files folder.
 */
public class DownloadFileBeans extends DataSupport {

    /**
     * LitePal maps each non-static field below to a column named after it, so renaming or adding a
     * field changes the table.
     */
    private int downFileType;
    private long downloadId;
    private String downloadUrl;
    private String saveFileName;
    private String saveFilePath;
    private String version;

    public int getDownFileType() {
        return downFileType;
    }

    public void setDownFileType(int downFileType) {
        this.downFileType = downFileType;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
