/*
 * Updates one plugin bundle on a pool thread. run tells the listener it started, then tries a
 * pending local unpack, a local unzip update and a network update. When BundleManager reports an
 * update is needed, the zip is downloaded or UpdateManager is asked. On success the zip is
 * unzipped, the bundle deployed and "app_update_success" posted. The listener's end call lets
 * AppBundleManager submit its next queued task.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage;

import android.content.Context;
import android.os.Bundle;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.h5frame.appupdate.LocalUpdateManager;
import com.garlerel.h5frame.appupdate.UpdateManager;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.network.DownloadTask;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.remoteservice.RequestConfig;

import timber.log.Timber;

public class AppBundleTask implements Runnable {
    private static final String TAG = "AppBundleTask";
    public String appKey, path, lastVersion;
    Context context;
    BundleManager bundleManager;
    public boolean isUpdate;
    private String mDownloadUrl;
    UpdateListener updateListener;

    public AppBundleTask(Context context, String appKey, String path, boolean isUpdate,
                         String lastVerison, String downloadUrl) {
        this.context = context;
        this.bundleManager = new BundleManager(context);
        this.appKey = appKey;
        this.path = path;
        this.isUpdate = isUpdate;
        this.lastVersion = lastVerison;
        this.mDownloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // AppBundleManager sets updateListener before submitting; without one, no start or end
        // calls are made.
        if (updateListener != null)
            updateListener.start(appKey);
        try {
            // The first two steps catch their own exceptions and their results are ignored, so
            // only exceptions thrown synchronously by updateFromNet reach the catch below.
            unLocalUpdateCheck();
            localUpdate();
            updateFromNet();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure end is still called, so the manager can move on to waiting tasks.
            bundleManager = null;
            if (updateListener != null)
                updateListener.end(appKey);
        }
    }


    /**
     * 检查是否是还没有未解压的本地包
     */
    private boolean unLocalUpdateCheck() {
        try {
            // The return value is discarded; only whether the call throws matters.
            bundleManager.getBundlePathUnLocalUpdateCheck(appKey);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 本地更新
     */
    private boolean localUpdate() {
        try {
            // unzipUpdate runs only when isUnzipAndCheckUpdate is true for this key and
            // lastVersion.
            if (bundleManager.isUnzipAndCheckUpdate(appKey, lastVersion)) {
                LocalUpdateManager lum = new LocalUpdateManager(context);
                lum.unzipUpdate();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 获取Component
     */
    public Component getComponent(String app) {
        Component component = null;
        UpdateManager um = new UpdateManager(context);
        // Returns whatever inquireApp gives, null included.
        component = um.inquireApp(app);
        if (component == null)
            return null;
        return component;
    }

    /**
     * 从网络更新
     */
    private void updateFromNet() {
        Timber.tag(TAG).e("updateFromNet app:" + appKey + " version " + lastVersion);
        // The same check is repeated after localUpdate; false means nothing to fetch, so the
        // success event and end follow directly.
        if (bundleManager.isUnzipAndCheckUpdate(appKey, lastVersion)) {
            // A server-relative path gets the server address prepended, e.g. "/fs/p.zip" becomes
            // getServerAddress() + "/fs/p.zip". The download route is taken only if the result
            // then starts with "http".
            if (mDownloadUrl != null && mDownloadUrl.startsWith("/fs/")) {
                mDownloadUrl = RequestConfig.getServerAddress() + mDownloadUrl;
            }
            DownloadPluginCallback callback = new DownloadPluginCallback() {
                @Override
                public void callback(boolean result) {
                    // sendSuccess runs before bundleManager is nulled, because deployBundle needs
                    // it. end follows whether or not the result was true.
                    if (result) {
                        sendSuccess();
                    }
                    bundleManager = null;
                    if (updateListener != null)
                        updateListener.end(appKey);
                }
            };

            if (mDownloadUrl != null && mDownloadUrl.startsWith("http")) {

                // The zip goes to the update package path as appKey_lastVersion.zip, e.g. key
                // "news" and version "3" give ".../news_3.zip".
                DownloadTask task = new DownloadTask(mDownloadUrl,
                        new PathConfigure(context).getUpdatePackagePath() + "/" + appKey + "_"
                                + lastVersion + ".zip");
                task.doDonwloadPluginAppZip(callback);
            } else {
                // A null or non-http URL leaves the lookup to checkUpdateSync, with the same
                // callback.
                UpdateManager um = new UpdateManager(context);
                um.checkUpdateSync(appKey, callback);
            }
        } else {
            sendEvent("app_update_success");
            bundleManager = null;
            if (updateListener != null)
                updateListener.end(appKey);
        }
    }

    /**
     * An exception at any step skips the remaining steps, including the success event, and is only
     * printed.
     */
    private void sendSuccess() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "plugin_update_start");
            bundle.putString("KEY", appKey);
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
            LocalUpdateManager lum = new LocalUpdateManager(context);
            lum.unzipUpdate();
            bundleManager.deployBundle(appKey);
            sendEvent("app_update_success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Events posted here carry the appKey and success=1; result sets only key_event.
     */
    private void sendEvent(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", result);
        bundle.putString("appKey", appKey);
        bundle.putInt("success", 1);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    /**
     * Same layout as sendEvent, but with start=1 instead of success.
     */
    private void start(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", result);
        bundle.putString("appKey", appKey);
        bundle.putInt("start", 1);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    public interface DownloadPluginCallback {
        public void callback(boolean result);
    }

    /**
     * Must be set before run for the start and end calls, and so for queue progress, to happen.
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface UpdateListener {
        void start(String key);

        void end(String key);
    }
}
