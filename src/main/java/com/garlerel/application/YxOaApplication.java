/*
 * Base Application class that an app's concrete subclass extends; it sets up third-party SDKs,
 * networking, storage, the database and app-wide configuration at startup. onCreate runs the X5
 * web core, Timber, Umeng and push setup in every process, then stops unless the current process
 * name equals the package name. In the main process it fills the static instance and context and
 * runs the remaining setup in an order later steps rely on. Subclasses supply package, version,
 * directory, banner and store values through the abstract methods, which initDir and initAppConfig
 * read. The remaining methods manage the activity stack kept by ActManager and start or stop
 * ComeCallService.
 */
package com.garlerel.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.heytap.mcssdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vivo.push.PushClient;
import com.garlerel.baidu.loc.LocationService;
import com.garlerel.baseframe.base.ActManager;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.storagecard.DirConfig;
import com.garlerel.baseframe.storagecard.StorageCard;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseframe.utils.DeviceUtil;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ManifestConfig;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.env.EnvUtils;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.imagelibrary.ImageLibrary;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.picturepicker.base.PicturePickerFinal;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.update.DownloadFileBeans;
import com.garlerel.yxsmarteducationlibrary.service.ComeCallService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import timber.log.Timber;

public abstract class YxOaApplication extends Application {

    private static final String TAG = "YxOaApplication";

    /**
     * Set only in the main process, so getInstance returns null in any other process.
     */
    private static YxOaApplication instance;

    public static long curMessageType = -1;
    public static String curTargetId;

    /**
     * Application context, assigned only in the main process; initDir, loadServerAddress and the
     * image setup read it, so it must be set before them.
     */
    public static Context context;

    public static LocationService locationService;

    // 用来区分不同进程，不同进程的 Application 会执行 多次
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();
        // A null process list and an unmatched pid both give null, which onCreate treats as a
        // non-main process.
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The current pid is matched against the running process list to find this process's name.
        String curProcessName = getProcessName(this, android.os.Process.myPid());
        initX5();
        initTimber();
        initUmeng();
        initPush();
        // The tree planted in initTimber reports every message as not loggable, so this call
        // produces no output.
        Timber.e("curProcessName  %s  %s", curProcessName, this);
        // 只有主进程继续初始化
        if (curProcessName == null || !curProcessName.equalsIgnoreCase(getPackageName())) {
            return;
        }

        // 主进程初始化

        instance = this;
        // instance and context are assigned before any step that reads them: initDir,
        // loadServerAddress, the image library and initimageLibrary's getInstance call.
        context = getApplicationContext();
        EnvUtils.INSTANCE.initSystemProperties();

        locationService = new LocationService(getApplicationContext());

        initOkHttp();

        // LitePal must be initialized before initDownloadFileBean queries DownloadFileBeans on its
        // background thread.
        LitePal.initialize(this);

        initDir();

        loadServerAddress();

        ImageLoaderUtil.initImageLoader(context);

        ScreenUtil.init(context);

        // Runs after initPush because it reads the device token from YxPushManager.
        initAppConfig();

        // Must follow initDir, which sets DirConfig.EXPORT_DIRECTORY_IMAGE, the image directory
        // used here.
        initimageLibrary();

        initDownloadFileBean();
    }

    /**
     * 初始化X5内核
     */
    private void initX5() {
        // Only the view-init result is logged; a false value means the X5 core failed to load.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Timber.e("=============%s", arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    //下载文件下载表处理
    private void initDownloadFileBean() {
        /*在线程中去掉些了附件的下载数据库表数据，并且删除本地文件*/
        Thread thread = new Thread(() -> {
            // Reads the download table rows with downFileType 0 off the main thread, so the
            // startup thread does not wait on the database or file deletes.
            List<DownloadFileBeans> downloadFileBeans = DataSupport.where("downFileType = 0").find(DownloadFileBeans.class);
            if (downloadFileBeans != null) {
                for (DownloadFileBeans downloadFileBean : downloadFileBeans) {
                    // A row is removed when its version is empty or contains "1.1"; for example a
                    // version "1.1.3" matches, while "2.0" is kept.
                    if (StringUtils.isEmpty(
                            downloadFileBean.getVersion())
                            || downloadFileBean.getVersion().contains("1.1".replace(".debug", ""))) {
                        downloadFileBean.delete();
                        if (!StringUtils.isEmpty(downloadFileBean.getSaveFilePath())) {
                            // The saved path is resolved under PathConfigure.getFileDir(), and the
                            // local file is deleted only if it exists.
                            File file = new File(PathConfigure.getFileDir(), "/" + downloadFileBean.getSaveFilePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }

    //推送初始化
    private void initPush() {
        // Xiaomi and Huawei devices are detected by DeviceUtil and get their own channel; push is
        // initialized in every process, not only the main one.
        int system = DeviceUtil.getSystem();
        switch (system) {
            // 小米
            case DeviceUtil.SYSTEM_XIAOMI:
                YxPushManager.getInstance().init(this, YxPushManager.XIAO_MI, false);
                break;
            // 华为
            case DeviceUtil.SYSTEM_HUAWEI:
                YxPushManager.getInstance().init(this, YxPushManager.HUA_WEI, false);
                break;
            default:
                //其它机型依次尝试 OPPO、vivo 推送，都不支持时使用友盟
                if (PushManager.isSupportPush(this)) {
                    YxPushManager.getInstance().init(this, YxPushManager.OPPO, false);
                } else if (PushClient.getInstance(this).isSupport()) {
                    YxPushManager.getInstance().init(this, YxPushManager.VIVO, false);
                } else {
                    YxPushManager.getInstance().init(this, YxPushManager.UMENG, false);
                }
                break;
        }

    }

    private void initTimber() {
        Timber.plant(new Timber.DebugTree() {
            @Override
            protected boolean isLoggable(@Nullable String tag, int priority) {
                // Returning false for every tag and priority turns all Timber logging off while
                // the tree stays planted.
                return false;
            }
        });
    }

    public void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connect and read timeouts are both 10 seconds.
        builder
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BASIC prints only request and response lines, logged at java.util.logging WARNING level
        // under the tag "OkGo".
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor.setColorLevel(Level.WARNING);
        builder.addInterceptor(loggingInterceptor);

        // 使用OkGo之前，必须在Application的onCreate中初始化
        OkGo.getInstance().init(this)                       //必须调用初始化
                .setOkHttpClient(builder
                        .build());

    }

    private void initUmeng() {
        // All keys are read from the manifest meta-data of this package.
        String UMENG_MESSAGE_SECRET_VALUE = getAppInfoString(this, "UMENG_MESSAGE_SECRET_VALUE");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET_VALUE);
        //微信 appid appsecret

        String WEIXIN_APP_ID = getAppInfoString(this, "WEIXIN_APP_ID");
        String WEIXIN_APP_SECRET = getAppInfoString(this, "WEIXIN_APP_SECRET");
        // WeChat and QQ sharing are configured only when their app id meta-data is non-empty.
        if (!StringUtils.isEmpty(WEIXIN_APP_ID)) {
            PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        }

        String QQ_APP_ID = getAppInfoString(this, "QQ_APP_ID");
        String QQ_APP_APPKEY = getAppInfoString(this, "QQ_APP_APPKEY");

        if (!StringUtils.isEmpty(QQ_APP_ID)) {
            PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_APPKEY);
        }

    }

    /**
     * Reads a string from this package's manifest meta-data; the ctx argument only supplies the
     * PackageManager, and the package name always comes from this application.
     */
    public String getAppInfoString(Context ctx, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            return appInfo.metaData.getString(key);
        }
        // Reached only when the package lookup fails; the error is printed and an empty string
        // returned.
        return "";
    }

    private void initDir() {
        // Root and export directory names come from the subclass, and the export directory is
        // added to DirConfig.dirList before StorageCard.init reads the configuration.
        DirConfig.ROOT_DIRECTORY_NAME = initDirRoot();

        DirConfig.EXPORT_DIRECTORY_IMAGE = saveExpotRoot();
        DirConfig.dirList.add(DirConfig.EXPORT_DIRECTORY_IMAGE);
        StorageCard.init(context);
    }

    //服务器地址
    private void loadServerAddress() {
        RequestConfig.setServerAddress();
        // The server app name and forum id come from manifest meta-data keys "server_app" and
        // "forumId".
        RequestConfig.setServerApp(ManifestConfig.getStringMetaValue(context, "server_app"));
        RequestConfig.setForumId(ManifestConfig.getStringMetaValue(context, "forumId"));

    }

    private void initAppConfig() {
        AppConfig.PAKAGE_NAME = initPakageName();
        AppConfig.APP_VERSION = initAppVersion();
        AppConfig.APP_VERSION_CODE = initAppVersionCode();
        AppConfig.deviceToken = YxPushManager.getInstance().getDeviceToken(this);

        AppConfig.BANNER_PAKAGE_INTENT = bannerPakage();
        AppConfig.BANNER_URL_INTENT = bannerUrl();

        AppConfig.MYSTORE_PAKAGE_INTENT = myStorePakage();
        AppConfig.MYSTORE_URL_INTENT = myStoreUrl();

        // Copies subclass values and the push device token into AppConfig statics for later reads
        // elsewhere.
        AppConfig.isShowMessageTab = isShowMessageTab();
    }

    private void initimageLibrary() {

        int image_library_size = initImageLibrarySize();

        // Image files go to the export directory set in initDir; the "image/" config directory
        // serves as the file path for ImageLibrary and as both paths for the picture picker.
        String imageLocalPath = StorageUtils.getConfigDirPath(getInstance(), DirConfig.EXPORT_DIRECTORY_IMAGE);

        String fileLocalPath = StorageUtils.getConfigDirPath(getInstance(), "image/");
        // The size comes from initImageLibrarySize, which is -1 unless a subclass overrides it.
        String minioAddress = RequestConfig.getImageAddress(image_library_size);

        ImageLibrary.getInstance().init(context, minioAddress, fileLocalPath, imageLocalPath);
        PicturePickerFinal.init(context, fileLocalPath, fileLocalPath);

    }

    public static YxOaApplication getInstance() {
        return instance;
    }

    public LinkedList<BaseAct> getActivities() {
        return ActManager.getInstance().getBaseActivties();
    }

    public void clear() {
        ActManager.getInstance().clear();
    }

    public void clearExcludeLogin() {
        // Finishes every activity except the last one in ActManager's list, then leaves that last
        // activity as the only list entry.
        for (int i = 0; i < getActivities().size() - 1; i++) {
            getActivities().get(i).finish();
        }
        BaseAct baseAct = getActivities().get(getActivities().size() - 1);
        getActivities().clear();
        getActivities().push(baseAct);
    }

    public void gotoLogin() {
        // The last activity in the list starts LoginActivity and then finishes itself.
        BaseAct baseAct = getActivities().get(getActivities().size() - 1);
        baseAct.startActivity(new Intent(baseAct, LoginActivity.class));
        baseAct.finish();
    }

    public void startComeCallService() {
        Intent intent = new Intent(getApplicationContext(), ComeCallService.class);
        getApplicationContext().startService(intent);
    }

    public void stopComeCallService() {
        Intent intent = new Intent(getApplicationContext(), ComeCallService.class);
        getApplicationContext().stopService(intent);
    }

    public abstract String initPakageName();

    public abstract String initAppVersion();

    public abstract String initAppVersionCode();

    public abstract long initTenantId();

    public abstract String initDirRoot();

    public abstract int initSvnVersion();

    public abstract String saveExpotRoot();

    public abstract String deviceToken();

    public abstract String bannerPakage();

    public abstract String bannerUrl();

    public abstract String myStorePakage();

    public abstract String myStoreUrl();

    protected abstract boolean isShowMessageTab();

    /**
     * Default image library size of -1, passed to RequestConfig.getImageAddress; subclasses may
     * override.
     */
    protected int initImageLibrarySize() {
        return -1;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
