/*
 * Fullscreen splash screen that waits three seconds after each resume, then refreshes the plugin
 * cache, starts UnzipService and hands over to the login screen. onCreate finishes an extra
 * launcher-started copy when this activity is not the task root. onResume posts a single delayed
 * jumpRunnable on a fresh Handler, and onDestroy removes it so a destroyed splash does not open
 * login. clearPluginCache acts only when the stored version name differs from the installed one.
 */
package com.garlerel.yxsmarteducationlibrary.launch.splash.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.UnzipService;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * 欢迎页
 */

public class ActSplash extends BaseActYx {

    // 延迟3秒
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    /**
     * Holds the Handler that posted jumpRunnable, so onResume and onDestroy can cancel the pending
     * jump.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so the no-title and
        // fullscreen settings come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When the launcher starts this activity on top of an existing task, this copy finishes
        // itself, which leaves the task as it was.
        if (!isTaskRoot()) {
            //如果你就放在launcher Activity中话，这里可以直接return了
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
        // Still runs after finish() above, because finish only schedules the activity to close.
        setContentView(R.layout.act_splash);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump still pending from an earlier resume is dropped, so login opens once.
        if (handler != null) handler.removeCallbacks(jumpRunnable);
        /**
         * 跳转至主页面
         */
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                // The cache is refreshed before UnzipService starts, so the service runs after any
                // plugin zip clearing.
                clearPluginCache();
                //初始化插件模块
                initMoudle();
                Intent intent = new Intent();
                intent.setClass(ActSplash.this, LoginActivity.class);
                ActSplash.this.startActivity(intent);
                ActSplash.this.finish();
                // Called right after finish so that the switch to login fades instead of using the
                // default animation.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };

        handler = new Handler();
        handler.postDelayed(jumpRunnable, SPLASH_DISPLAY_LENGHT);
    }
    private void clearPluginCache() {
        String versionName = CommonUtils.getVersionName(getApplicationContext());
        // Example: stored "1.9.0", installed "2.1.0". The two differ and "1.9.0" sorts before
        // "2.0.0", so the stored account info is blanked, "2.1.0" is saved and the plugin zips are
        // cleared.
        if (!SharePreferencesManagers.INSTANCE.getCurrentVersionName().equals(versionName)) {
            if (SharePreferencesManagers.INSTANCE.getCurrentVersionName().compareTo("2.0.0") < 0) {
                SharePreferencesManagers.INSTANCE.setCurrentAccountInfo("");
            }
            SharePreferencesManagers.INSTANCE.setCurrentVersionName(versionName);
            CommonUtils.clearPluginZip(getApplicationContext());
        }
    }

    Runnable jumpRunnable;

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Without this, the posted jump would still fire after the splash is gone and would
            // start login anyway.
            handler.removeCallbacks(jumpRunnable);
        }
        super.onDestroy();
    }

    private void initMoudle() {
        // 安卓8.0以及以上版本后台服务启动不了，得用这个方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, a service started this way has to call startForeground shortly
            // after it starts.
            startForegroundService(new Intent(this, UnzipService.class));
        } else {
            startService(new Intent(this, UnzipService.class));
        }
    }

}
