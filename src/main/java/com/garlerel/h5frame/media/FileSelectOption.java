/*
 * Carries the options for one file pick or photo capture, as a plain mutable bean whose defaults
 * apply when a trigger method receives null. The media handlers read maxPixel as the compression
 * bound and maxSize as a byte limit. They read isUpload and token to choose between uploading and
 * handing the path to the page, and isCrop to add a crop step.
 */
package com.garlerel.h5frame.media;

public class FileSelectOption {

    private int maxPixel = 800;
    /**
     * -1 means no caller limit: the file handler applies maxSize only when it is above zero.
     */
    private long maxSize = -1;
    private boolean isUpload = false;
    private boolean isSelectFile = true;
    private int maxcount = 0;
    private boolean isCrop = false;

    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }


    public int getMaxPixel() {
        return maxPixel;
    }

    public void setMaxPixel(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isSelectFile() {
        return isSelectFile;
    }

    public void setSelectFile(boolean selectFile) {
        isSelectFile = selectFile;
    }

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    @Override
    public String toString() {
        // isCrop is left out of this string.
        return "FileSelectOption{" +
                "maxPixel=" + maxPixel +
                ", maxSize=" + maxSize +
                ", isUpload=" + isUpload +
                ", isSelectFile=" + isSelectFile +
                ", maxcount=" + maxcount +
                ", token='" + token + '\'' +
                '}';
    }
}
