/*
 * Downloads a URL to a local file by staging it as the target path plus ".tmp" and renaming it to
 * the target path once it is complete. run() drives the blocking HttpURLConnection path through
 * downloadFile(), while doDonwload() and doDonwloadPluginAppZip() go through RequestHttp and
 * RxJava instead. The first two publish an event_download_file_complete event through
 * HandlerCenter carrying the token, source URL and final path as JSON; the plugin variant reports
 * a boolean to its callback instead. progress and afteDownload are empty hooks that a subclass can
 * override.
 */
package com.garlerel.h5frame.network;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleTask;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DownloadTask implements Runnable {

    private static final String TAG = DownloadTask.class.getSimpleName();
    protected String sourceUrl;
    protected String targetFilePath;
    /**
     * Echoed back in the completion event so a listener can match it to its request; the
     * two-argument constructor leaves it null.
     */
    protected String token;



    public DownloadTask(String sourceUrl, String targetFilePath) {
        this.sourceUrl = sourceUrl;
        this.targetFilePath = targetFilePath;
    }


    public DownloadTask(String sourceUrl, String targetFilePath, String token) {
        this.sourceUrl = sourceUrl;
        this.targetFilePath = targetFilePath;
        this.token = token;
    }

    @Override
    public void run() {
        // Runs the download on the calling thread; any IOException, including one thrown for a
        // non-200 status, is logged and the partial .tmp file is removed so no half-written file
        // is left behind.
        try {
            downloadFile();
        } catch (IOException e) {
            Timber.tag(TAG).e(e, "下载文件失败");
            new File(targetFilePath + ".tmp").delete();
        }
    }


    /**
     * 使用okgo下载文件
     */
    public void doDonwload() {
        Timber.tag(TAG).i("doDonwload");
        // The download is written under the .tmp name in the target's directory, so the parent is
        // created first; a file only appears at targetFilePath after the rename on success.
        File sourceFile = new File(targetFilePath + ".tmp");
        if (!sourceFile.getParentFile().exists()) {
            sourceFile.getParentFile().mkdirs();
        }
        // Passes the directory and the file name separately; this FileCallback only forwards
        // okgo's progress fraction to progress(float), and completion is handled by the
        // RequestCallback subscriber below.
        RequestHttp.downloadFile(sourceUrl, sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName(), new FileCallback() {
            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                progress(progress.fraction);
            }

            @Override
            public void onSuccess(Response<File> response) {

            }
        }).subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new RequestCallback<Response<File>>(this) {
                    // With trampoline schedulers, the subscription and these callbacks run on the
                    // thread that called doDonwload rather than on a pool thread.
                    @Override
                    public void onSuccess(Response<File> response) {
                        // Renames first so the path published in the event already holds the
                        // finished file, then notifies HandlerCenter, posts the app_from_net bus
                        // event and calls afteDownload last.
                        sourceFile.renameTo(new File(targetFilePath));
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("token", token);
                        eventMap.put("sourceUrl", sourceUrl);
                        eventMap.put("filePath", targetFilePath);
                        HandlerCenter.createEvent("event_download_file_complete", JSON.toJSONString(eventMap));
                        Timber.tag(TAG).i("download end" + sourceUrl + " to " + targetFilePath);
                        Bundle b = new Bundle();
                        b.putString("key_event", "app_from_net");
                        com.garlerel.baseframe.eventbusutil.MyEventBusUtil.post(new MyEventBusUtil.MyEvent(b));
                        afteDownload();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Deletes the staged .tmp file so a failed download leaves no partial file
                        // behind.
                        Timber.tag(TAG).e(e, "下载" + sourceUrl + "失败:");
                        File sourceFile = new File(targetFilePath + ".tmp");
                        sourceFile.delete();
                    }

                    @Override
                    public void onCompletes() {
                    }
                });
    }

    /**
     * 使用okgo下载文件
     */

    public void doDonwloadPluginAppZip(AppBundleTask.DownloadPluginCallback downloadPluginCallback) {
        Timber.tag(TAG).i("doDonwload");
        File sourceFile = new File(targetFilePath + ".tmp");
        if (!sourceFile.getParentFile().exists()) {
            sourceFile.getParentFile().mkdirs();
        }

        // Unlike doDonwload, success renames the File that okgo returned as the body and reports
        // only true or false to the caller; no HandlerCenter or bus event is sent, and a null body
        // skips the rename but still reports true.
        RequestCallback<Response<File>> callback = new RequestCallback<Response<File>>(this) {
            @Override
            public void onSuccess(Response<File> response) {
                Timber.e("插件下载成功 %s", sourceUrl);
                File srcFile = response.body();
                if (srcFile != null) {
                    srcFile.renameTo(new File(targetFilePath));
                }
                downloadPluginCallback.callback(true);
            }

            @Override
            public void onFail(Throwable e) {
                downloadPluginCallback.callback(false);
            }

            @Override
            public void onCompletes() {
            }
        };

        // No FileCallback is passed, so no progress is reported; the io schedulers mean the
        // caller's callback runs on an io thread.
        RequestHttp.downloadFile(sourceUrl, sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Blocking download that follows redirects, waits 1 s to connect and 30 s per read, and
     * rejects any status other than 200 with an IOException. It then streams the body into the
     * .tmp file in 10240-byte chunks, renames the file and publishes the completion event.
     */
    public void downloadFile() throws IOException {
        URL url = new URL(sourceUrl);
        HttpURLConnection urlConn = (HttpURLConnection) url
                .openConnection();
        urlConn.setInstanceFollowRedirects(true);
        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.setConnectTimeout(1000);
        urlConn.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        int length = 0;
        File file = new File(targetFilePath + ".tmp");
        byte[] buffer = new byte[10240];
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.tag(TAG).i("下载" + sourceUrl + "失败:" + urlConn.getResponseCode());
                throw new IOException("下载" + sourceUrl + "失败:" + urlConn.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length, and progress(size, now) then
            // receives that as size. For example, a 25000-byte body read in full chunks reports
            // now as 10240, 20480 and 25000.
            length = urlConn.getContentLength();
            in = urlConn.getInputStream();
            out = new FileOutputStream(file);
            int size = 0;
            int len = 0;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                len += size;
                progress(length, len);
            }
            // Closed before the rename so every byte is on disk when the file moves; the finally
            // block closes it again, which has no further effect on a FileOutputStream that is
            // already closed.
            out.close();
            file.renameTo(new File(targetFilePath));
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("token", token);
            paramMap.put("sourceUrl", sourceUrl);
            paramMap.put("filePath", targetFilePath);
            HandlerCenter.createEvent("event_download_file_complete", JSON.toJSONString(paramMap));
            Timber.tag(TAG).i("download" + sourceUrl + " to " + targetFilePath);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Copies an OkHttp response body into saveFileName under path, creating the directory if
     * needed, and returns the written file; it uses none of the fields above. Errors while closing
     * are ignored, but read and write errors reach the caller.
     */
    public File saveFile(final okhttp3.Response response, final String path,
                         final String saveFileName) throws IOException {
        int lenght = -1;
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[2048];
        try {
            is = response.body().byteStream();
            response.body().contentLength();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File ret = new File(file, saveFileName);
            fos = new FileOutputStream(ret);
            while (-1 != (lenght = is.read(buf))) {
                fos.write(buf, 0, lenght);
            }
            fos.flush();
            return ret;
        } finally {
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Empty hooks: downloadFile calls progress(size, now) after every chunk, doDonwload calls
     * progress(fraction) with okgo's fraction, and doDonwload calls afteDownload after success, so
     * a subclass overrides them to react.
     */
    public void progress(final int size, final int now) {
    }

    public void progress(float fraction) {
    }

    public void afteDownload() {

    }

}
