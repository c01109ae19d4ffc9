package com.garlerel.baseprojectframelibrary.update;

import java.io.Serializable;

/**
 * A file handed to DownloadManager, sent with the bus event "event_downfile" (the screen stores it
 * as com.garlerel.update.DownloadFileBeans). downFileType 0 is an app update package.
 */
public class DownloadFileBean implements Serializable {

    private static final long serialVersionUID = 1L;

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
