/*
 * Handles DownloadManager broadcasts. When a download completes, it finds the LitePal
 * DownloadFileBeans rows stored under that download id. For each row of type 0, it asks
 * DownloadManager whether that download succeeded, and if so posts a success event and then an
 * install event carrying the id. Notification clicks are received but do nothing. installApk
 * builds an Android package-install view intent for a file Uri.
 */
package com.garlerel.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 文件下载完毕之后的广播
 *
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Created on the first onReceive and reused; isDownloadSuccessful relies on it being set
     * before it runs.
     */
    private DownloadManager dManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (dManager == null) {
            dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // 检查下载状态
        String action = intent.getAction();

        // 下载完成
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra gives -1, which becomes the query string "-1" and matches only rows
            // stored under that id.
            long enqueueId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String downloadId = String.valueOf(enqueueId);
            List<DownloadFileBeans> downloadFileBeans = DataSupport.where("downloadId = ?", downloadId).find(DownloadFileBeans.class);
            if (downloadFileBeans != null) {
                // Each matching record is checked separately, so two type-0 rows with the same id
                // post both events twice.
                for (DownloadFileBeans downloadFileBean : downloadFileBeans) {
                    // Only type 0 records (update packages) whose download succeeded post events. Success is posted before
                    // the install event, which carries the download id.
                    if (downloadFileBean.getDownFileType() == 0 && isDownloadSuccessful(enqueueId)) {
                        // 更新包下载成功后发送事件
                        Bundle bundle = new Bundle();
                        // Subscribers pick events by this exact "key_event" string.
                        bundle.putString("key_event", "event_download_uptate_success");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                        // 在activity 通知下载成功 后进行安装。
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("key_event", "event_install_apk");
                        bundle1.putLong("id", enqueueId);
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle1));
                    }
                }
            }
        }
        // 点击通知栏
        else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

        }
    }

    /**
     * Returns true only when the cursor is non-null, has a first row and that row's status is
     * STATUS_SUCCESSFUL. The finally block closes the cursor on both the true and false paths.
     */
    private boolean isDownloadSuccessful(long id) {
        Cursor c = dManager.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            c.close();
        }
    }

    // 安装下载的apk文件
    private void installApk(Uri file) {

        Intent intent = new Intent();
        // The activity is started from the application object rather than an Activity, which needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, files are usually passed as content Uris, and the installer needs
            // this flag to read them.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(file, "application/vnd.android.package-archive");

        YxOaApplication.getInstance().startActivity(intent);
    }
}
