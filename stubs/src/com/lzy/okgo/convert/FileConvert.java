// Stand-in for OkGo 3.x com.lzy.okgo.convert.FileConvert, written from this app's callers: writes a
// download to folder/fileName, reporting progress to an optional callback on the downloading
// thread. A non-2xx reply or a broken stream fails the conversion and leaves no file behind.
package com.lzy.okgo.convert;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileConvert implements Converter<File> {

    private final String folder;
    private final String fileName;
    private Callback<File> callback;

    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IOException("download failed: HTTP " + response.code() + " " + response.request().url());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("download failed: empty body " + response.request().url());
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create folder " + folder);
        }
        File file = new File(dir, fileName);
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        boolean done = false;
        float lastReported = -1f;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                if (progress.totalSize > 0) {
                    progress.fraction = Math.min(1f, progress.currentSize * 1f / progress.totalSize);
                }
                // Report at most once per percent, so large files do not flood the callback.
                if (callback != null && progress.fraction - lastReported >= 0.01f) {
                    lastReported = progress.fraction;
                    callback.downloadProgress(progress);
                }
            }
            out.flush();
            done = true;
        } finally {
            if (!done) {
                file.delete();
            }
        }
        progress.fraction = 1f;
        if (callback != null && lastReported < 1f) {
            callback.downloadProgress(progress);
        }
        return file;
    }
}
