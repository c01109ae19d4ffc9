/*
 * Modal dialog that shows the new version and its release notes. When the user confirms, it asks
 * for storage permission and hands the APK download to the system DownloadManager. After
 * enqueueing, it shows the shared UpgradeHintDialog and posts an event-bus message carrying a
 * DownloadFileBean with the task id, version and relative save path, so a subscriber can follow
 * the download. Upgrade code 2 hides the cancel button, and back presses and outside touches are
 * ignored, so the user can then leave only through the OK button. notifyProgress and cancleNotify
 * drive a separate ongoing progress notification under a fixed id.
 */
package com.garlerel.baseprojectframelibrary.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseframe.utils.FileUtils;
import com.garlerel.baseprojectframelibrary.R;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;

public class UpgradeDialog extends Dialog {
    private static final String TAG = UpgradeDialog.class.getSimpleName();
    /**
     * One fixed id is shared by notify and cancel, so each progress update replaces the same
     * notification.
     */
    private final static int AppGradeId = -123;


    private int preProgerss = 0;
    private Context mContext;
    UpdateBean bean;

    public UpgradeDialog(Context context, UpdateBean bean, UpgradeHintDialog dialog) {
        super(context, R.style.dialog4style);
        this.mContext = context;
        this.bean = bean;
        // The hint dialog is owned by CheckUpdateManager and reused across dialogs, so it is only
        // shown here, never created.
        mDialog = dialog;
    }

    NotificationManager notifyManager;
    NotificationCompat.Builder notifyBuilder = null;
    private UpgradeHintDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_upgrade);
        // Together with onKeyDown, this keeps the dialog open until a button is pressed.
        setCanceledOnTouchOutside(false);
        initview();
    }


    private void initview() {
        TextView content = (TextView) findViewById(R.id.content);
        View centerLine = findViewById(R.id.center_line);
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before permission is asked, so the later callbacks run with
                // this dialog already dismissed.
                dismiss();
                PermissionUtils.getInstance().checkPermission(mContext, Arrays.asList(Permission.Group.STORAGE),new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            DownloadManager manager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request down = new DownloadManager.Request(
                                    Uri.parse(bean.downloadUrl));
                            StorageUtils.getConfigDirPath(getContext().getApplicationContext(),"apk/");
                            // The current time in milliseconds makes each download's name
                            // distinct, for example "update123" becomes update123.apk.
                            String saveFileName = "update" + System.currentTimeMillis();
                            // 设置下载后文件存放的位置
                            down.setDestinationInExternalFilesDir(mContext, "apk/", saveFileName + ".apk");
                            // 设置通知栏标题
                            down.setTitle(mContext.getString(R.string.app_name));
                            down.setDescription("下载中...");
                            // This visibility shows the system notification only while the
                            // download is running.
                            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            // The returned id identifies this download in DownloadManager and is
                            // passed on in the event below.
                            long taskId = manager.enqueue(down);
                            // The hint dialog is shown only after enqueue succeeds. If enqueue
                            // throws, only the toast below appears.
                            showUpgradeHintDialog();

                            DownloadFileBean downFileBean = new DownloadFileBean();
                            downFileBean.setDownFileType(0);
                            downFileBean.setDownloadId(taskId);
                            downFileBean.setVersion(bean.latestVersion);
                            downFileBean.setSaveFileName(saveFileName + ".apk");
                            // The path is relative to the app's external files directory, matching
                            // the arguments given to setDestinationInExternalFilesDir.
                            downFileBean.setSaveFilePath("apk/" + saveFileName + ".apk");

                            Bundle bundle = new Bundle();
                            // The "key_event" value lets event-bus subscribers tell this message
                            // apart, and "data" carries the serializable bean.
                            bundle.putString("key_event", "event_downfile");
                            bundle.putSerializable("data", downFileBean);
                            MyEventBusUtil.MyEvent event = new MyEventBusUtil.MyEvent(bundle);
                            MyEventBusUtil.post(event);
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showShort(mContext, "下载失败");
                        }
                    }

                    @Override
                    public void onFail() {
                        // A denied storage permission shows the install-failed message and starts
                        // no download.
                        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.message_install_failed));
                    }
                });
            }
        });
        Button cancleBtn = (Button) findViewById(R.id.btn_cancel);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        content.setText("最新版本:" + bean.latestVersion + "\n");
        // A null content field shows placeholder text instead of an empty body.
        content.append(bean.content == null ? "缺失更新内容" : bean.content);

        // Code 1 keeps both buttons, and code 2 hides cancel and its divider line. Other numbers
        // leave both buttons, and non-numeric text throws.
        int upgrade = Integer.parseInt(bean.upgrade);
        switch (upgrade) {
            case 1:
                break;

            case 2:
                centerLine.setVisibility(View.GONE);
                cancleBtn.setVisibility(View.GONE);
                break;

        }
    }

    private void showUpgradeHintDialog(){
        if(mDialog != null){
            // The context must be a BaseAct, because the hint is shown as a fragment through its
            // support FragmentManager.
            mDialog.show(((BaseAct)mContext).getSupportFragmentManager(),"123");
        }
    }

    /**
     * The builder and manager are created together on the first call. Later calls only update
     * progress and time, for example notifyProgress(30, 100) shows 30 of 100, and setOnlyAlertOnce
     * keeps those updates from alerting again.
     */
    public void notifyProgress(int progress, int max) {

        if (notifyBuilder == null) {
            notifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyBuilder = new NotificationCompat.Builder(mContext);
            int icon = mContext.getApplicationInfo().icon;
            notifyBuilder.setContentTitle(mContext.getString(R.string.app_name) + bean.latestVersion)
                    .setSmallIcon(icon).setContentText("正在下载最新版本...").setTicker("版本更新")
                    .setProgress(max, progress, false).setOngoing(true).setDefaults(0).setOnlyAlertOnce(true);
        }

        notifyBuilder.setProgress(max, progress, false);

        notifyBuilder.setWhen(System.currentTimeMillis());

        notifyManager.notify(AppGradeId, notifyBuilder.build());
    }

    /**
     * The cancel happens only if notifyProgress ran, since that call sets notifyManager and
     * notifyBuilder together.
     */
    public void cancleNotify() {
        preProgerss = 0;
        if (notifyBuilder != null) {
            notifyManager.cancel(AppGradeId);
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        // The new-task flag lets the installer start from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriFromFile(mContext, file), "application/vnd.android.package-archive");

        // From Android N on, the installer is granted read access to the URI built by FileUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//设置读取URL权限
        }

        mContext.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 在这里禁用返回钮，true=禁用，false=为开启
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so back never closes the dialog. Every other
            // key goes to the default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
