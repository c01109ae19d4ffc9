/*
 * Base for the H5 screens: each instance makes an EventHandler in onCreate and registers it with
 * HandlerCenter only between onResume and onPause, so events posted through HandlerCenter reach
 * the screen in front. onEvent turns an application update notice into a dialog. The permission
 * helpers run checkPermission and, once access is granted, post a success event back through
 * HandlerCenter.
 */
package com.garlerel.h5frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.application.BaseActYx;
import com.garlerel.h5frame.appupdate.dto.CheckForUpdateOutput;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.network.NetworkManager;

import timber.log.Timber;

public abstract class ParentActivity extends BaseActYx {

    private static final String TAG = ParentActivity.class.getSimpleName();
    /**
     * Created in onCreate. It is null until then, and getEventHandler returns that null.
     */
    Handler h = null;
    public static final String PERMISSION_SUCESS = "permission_sucess";
    TextView stateView = null;

    /**
     * Once the user cancels an optional update, later optional notices on this instance show no
     * dialog.
     */
    boolean updateIgnored = false;

    public Handler getEventHandler() {
        return h;
    }

    @Override
    protected void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        h = new EventHandler(this);
    }

    /**
     * The message is JSON for CheckForUpdateOutput, and an upgrade value of 2 makes the dialog
     * forced. Parse errors are logged at info level and otherwise ignored.
     */
    public void onEvent(String key, String msg) {
        try {
            if (key.equals("event_application_update")) {
                CheckForUpdateOutput ap = JSON.parseObject(msg, CheckForUpdateOutput.class);
                updateDialog(ap.getDownloadUrl(), ap.getUpgrade() == 2);
            }
        } catch (Exception e) {
            Timber.tag(TAG).i(e, "handler msg error");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HandlerCenter.reg(h);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HandlerCenter.unReg(h);
    }

    /**
     * Update opens the download url in the system handler and, when forced, also exits. A forced
     * dialog offers exit instead of cancel.
     */
    private void updateDialog(final String url, final boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivity.this);
        builder.setMessage("发现新版本");
        builder.setTitle("更新提示");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetworkManager.openUrlBySystem(ParentActivity.this, url);
                if (force) {
                    finishAll();
                }
            }
        });
        if (force) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAll();
                }
            });
        } else if (!updateIgnored) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateIgnored = true;
                    dialog.cancel();
                }
            });
        } else {
            // An optional update that was already ignored shows nothing.
            return;
        }
        builder.show();
    }

    private void finishAll() {

        // Ends the whole process with status 0 rather than finishing activities one by one.
        System.exit(0);
    }

    public void getStorage() {
        // Each helper posts its own event key with PERMISSION_SUCESS as the message, and only when
        // checkPermission runs the granted callback.
        checkPermission(() -> HandlerCenter.createEvent("event_get_stroage_permission", PERMISSION_SUCESS), Permission.Group.STORAGE);
    }

    public void getCamera() {
        checkPermission(() -> HandlerCenter.createEvent("event_get_camara_permission", PERMISSION_SUCESS), Permission.Group.CAMERA);
    }

    public void checkRecord() {
        // Audio recording is requested together with read and write storage in a single request.
        checkPermission(() -> HandlerCenter.createEvent("event_check_record_permission", PERMISSION_SUCESS),
                new String[]{Permission.RECORD_AUDIO, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE});
    }

    public void getLoc() {
        checkPermission(() -> HandlerCenter.createEvent("event_get_location_permission", PERMISSION_SUCESS),
                new String[]{Permission.READ_PHONE_STATE, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
