/*
 * Configures the shared YxOaApplication base for this app. onCreate runs the base setup, then
 * starts Bugly crash reporting with the app id from string resources. attachBaseContext installs
 * MultiDex right after the base context is attached, before onCreate. The remaining overrides
 * answer the base class's configuration hooks with fixed values: export and directory roots,
 * banner and collection page paths, package name, version strings and tenant id.
 */
package com.garlerel.yxsmarteducation.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;
import com.garlerel.R;
import com.garlerel.application.YxOaApplication;

public class YxApplication extends YxOaApplication {

 
    @Override
    public void onCreate() {
        super.onCreate();

        // The last argument false turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), getResources().getString(R.string.bugly_appid), false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public String saveExpotRoot() {
        return "家长/";
    }

    @Override
    public String bannerPakage() {
        return "YX_NEWSPARENT_APP";
    }

    @Override
    public String bannerUrl() {
        return "/html/news/news.html#news.detail-information?articleId=";
    }

    @Override
    public String myStorePakage() {
        return "news_hybrid";
    }

    @Override
    public String myStoreUrl() {
        return "/html/news/news.html?action=collection";
    }

    @Override
    public String deviceToken() {
        // No device token is supplied, so callers of this hook get null.
        return null;
    }

    @Override
    public boolean isShowMessageTab() {
        return true;
    }

    @Override
    public String initDirRoot() {
        return "XcStudent/";
    }

    @Override
    public String initPakageName() {
        return "com.garlerel.xiangcheng.student";
    }

    @Override
    public String initAppVersion() {
        return "1.1";
    }

    @Override
    public int initSvnVersion() {
        return 1;
    }

    @Override
    public String initAppVersionCode() {
        // The version code is returned as the string "5", while initSvnVersion returns a plain
        // int.
        return String.valueOf(5);
    }

    @Override
    public long initTenantId() {
        return 0;
    }

}
