package com.garlerel.imagelibrary;

import android.content.Context;

import java.io.File;

/**
 * Where the app's pictures come from: the server's picture address (a picture is that address
 * followed by its file uuid) and the local folders holding downloaded files and saved pictures.
 */
public class ImageLibrary {

    private static final ImageLibrary INSTANCE = new ImageLibrary();

    private Context context;
    private String imageAddress;
    private String fileLocalPath;
    private String imageLocalPath;

    private ImageLibrary() {
    }

    public static ImageLibrary getInstance() {
        return INSTANCE;
    }

    /**
     * imageAddress: server picture URL prefix (ends with "fileUuid="); fileLocalPath: folder of the
     * app's local picture files (named by uuid); imageLocalPath: folder where pictures are saved.
     */
    public void init(Context context, String imageAddress, String fileLocalPath, String imageLocalPath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.imageAddress = imageAddress;
        this.fileLocalPath = fileLocalPath;
        this.imageLocalPath = imageLocalPath;
    }

    public Context getContext() {
        return context;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    /**
     * The address to load a picture from: a URL (http, https, file, content) as it is; a uuid as
     * its local file when one is stored, else as the server URL.
     */
    public String buildImageUri(String uuidOrUrl) {
        if (uuidOrUrl == null || uuidOrUrl.isEmpty()) {
            return null;
        }
        if (uuidOrUrl.contains("://")) {
            return uuidOrUrl;
        }
        if (uuidOrUrl.startsWith("/") && new File(uuidOrUrl).isFile()) {
            return "file://" + uuidOrUrl;
        }
        if (fileLocalPath != null) {
            File local = new File(fileLocalPath, uuidOrUrl);
            if (local.isFile()) {
                return "file://" + local.getAbsolutePath();
            }
        }
        return (imageAddress == null ? "" : imageAddress) + uuidOrUrl;
    }
}
