/*
 * Forms the base activity for this app on top of BaseProjectAct and adds shared lifecycle hooks.
 * Creating an activity starts the push manager. Resume and pause are reported to the analytics
 * agent. Restoring saved state re-opens the database. An "unLoginError" event shows one reusable
 * account-exception dialog whose confirm action logs the user out. For H5Activity instances, each
 * incoming Intent is passed to CommonUtils.notifyActionMessageHandler on a later main-loop turn.
 * Permission checks are delegated to PermissionUtils, and only success is reported back.
 */
package com.garlerel.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.garlerel.R;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.activity.BaseProjectAct;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.util.Arrays;

import timber.log.Timber;

public class BaseActYx extends BaseProjectAct {

    private static final String TAG = "BaseActYx";

    protected static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    protected static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    protected static final int REQUEST_CODE_SETTING = 300;
    /**
     * Created lazily on the first "unLoginError" event and reused after that, so repeated events
     * never build a second dialog.
     */
    DialogAccountException dialogAccountException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YxPushManager.getInstance().onAppStart();
        intentFilter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the first Intent, and intentFilter
        // would re-send that old Intent.
        setIntent(intent);
        intentFilter();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is torn down keeps a showing dialog from outliving its
        // window.
        if (dialogAccountException != null) {
            dialogAccountException.dismiss();
        }
        super.onDestroy();
    }

    protected void initTitle(String title) {
        // Requires the subclass layout to contain common_title_view. Only the left button acts, by
        // finishing the activity.
        CommonTitleView common_title_view = findViewById(R.id.common_title_view);
        common_title_view.setTiteText(title);
        common_title_view.setLfetRight(true, false);
        common_title_view.setTitleLeftBg(R.drawable.icon_left_arrow);
        common_title_view.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must stay paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs when Android restores state after recreating the activity, so the database is
        // opened again before subclasses use it.
        CommonUtils.initDb();
        Timber.tag(TAG).e("onRestoreInstanceState ： initDb");
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        // Takes the last entry of the application's activity list as the current one. This expects
        // the list to be non-empty and every event Bundle to carry a "key_event" value.
        BaseAct baseAct = YxOaApplication.getInstance().getActivities().get(YxOaApplication.getInstance().getActivities().size() - 1);
        if (myEvent.getBundle().get("key_event").equals("unLoginError") && !baseAct.getLocalClassName().contains(LoginActivity.class.getName())) {

            if (dialogAccountException == null) {
                dialogAccountException = DialogAccountException.getInstance(this);
                dialogAccountException.setItemClick(new DialogAccountException.OnItemClick() {
                    @Override
                    public void ok() {
                        CommonUtils.logoutSet();
                    }
                });

            }
            // The isShowing check keeps a burst of "unLoginError" events from calling show() again
            // on a dialog already on screen.
            if (!dialogAccountException.isShowing())
                dialogAccountException.show();
        }
    }

    /**
     * Only success reaches the listener. On failure, nothing is called back.
     */
    public void checkPermission(PermissionSuccessListener permissionSuccessListener, String... permissions) {

        PermissionUtils.getInstance().checkPermission(this, Arrays.asList(permissions), new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                permissionSuccessListener.onSuccess();
            }

            @Override
            public void onFail() {
            }
        });
    }

    public interface PermissionSuccessListener {
        void onSuccess();
    }

    private void intentFilter() {
        // Only H5Activity instances forward the Intent. Posting to a Handler defers the call until
        // onCreate or onNewIntent has returned.
        if (this instanceof H5Activity) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.notifyActionMessageHandler(getIntent());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code goes to PermissionUtils before normal handling, so returning from a
        // permission or settings screen can re-check the grant.
        PermissionUtils.getInstance().reCheckPermission(this, requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
