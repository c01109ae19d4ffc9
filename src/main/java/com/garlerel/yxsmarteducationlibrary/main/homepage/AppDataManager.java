package com.garlerel.yxsmarteducationlibrary.main.homepage;

import android.content.Context;
import android.os.Bundle;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.h5frame.appupdate.UpdateManager;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.network.DownloadTask;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.entity.PlugApps;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppEntity;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppListResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ClassDynamicsCountResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ClassDynamicsLastPohto;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.TodoPluginResult;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AppDataManager {

    Thread thread;
    Context context;

    private static final String TAG = AppDataManager.class.getSimpleName();
    int pageSize = 200;
    int pageIndex = 1;
    boolean isGetAppFormNet = false;
    boolean isAppOpne = false;
    boolean isHasCheckUpdate;
    List<AppListResult> tempAppListNet;
    List<TodoPluginResult> list;

    boolean isGetTodoCenterItemCount;
    long preGetTodoCenterItemCount;

    boolean isGetTodoCenterItemCount1;
    boolean isGetTodoCenterItemCount2;
    boolean isGetTodoCenterItemCount3;

    AppBundleManager appBundleManager;
    BundleManager bundleManager;

    public AppDataManager(Context context) {
        bundleManager = new BundleManager(context);
        this.context = context;
        appBundleManager = AppBundleManager.getInstance();
    }

    public AppBundleManager getAppBundleManager() {
        return appBundleManager;
    }

    public void setAppBundleManager(AppBundleManager appBundleManager) {
        this.appBundleManager = appBundleManager;
    }

    public BundleManager getBundleManager() {
        return bundleManager;
    }

    public void setBundleManager(BundleManager bundleManager) {
        this.bundleManager = bundleManager;
    }

    public List<AppEntity> getAllAppRefresh() {
        List<AppEntity> list = new ArrayList();
        PlugApps plugApps = YxDbUtils.getYxEducationDbHelper().findById(new PlugApps(), SharePreferencesManagers.INSTANCE.getStudentId());
        if (plugApps != null) {
            List<AppListResult> listBefore = JsonUtil.getList(plugApps.getAppContents(), AppListResult.class);
            AppEntity appEntity;
            for (AppListResult appListResult : listBefore) {
                appEntity = new AppEntity();
                appEntity.setDowning(false);
                if (!isOrginApp(appListResult.getAppKey())) {
                    if (bundleManager == null || !bundleManager.isDeploy(appListResult.getAppKey())) {
                        appEntity.setDowning(true);
                    }
                }

                appEntity.setPageDetailAddress("");
                appEntity.setAppKey(appListResult.getAppKey());
                appEntity.setAppLogoUuid(appListResult.getAppLogoUuid());
                appEntity.setAppName(appListResult.getAppName());
                appEntity.setDueFlag(appListResult.getDueFlag());
                appEntity.setLatestVersion(appListResult.getLatestVersion());
                appEntity.setMessageCount(0);

                if (this.list != null) {
                    for (TodoPluginResult todoPluginResult : this.list) {
                        if (appEntity.getAppKey().equals(todoPluginResult.getPluginKey())) {
                            appEntity.setMessageCount(todoPluginResult.getTodoCount());
                            appEntity.setTodoDynamic(todoPluginResult.getTodoDynamic());
                            appEntity.setTodoType(todoPluginResult.getTodoType());
                            break;
                        }
                    }
                }
                appEntity.setState(appListResult.getState());
                list.add(appEntity);
            }
        }

        return list;
    }

    public void getAllAppFromDbWithThread() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getAllAppFromDb();
                Bundle bundle = new Bundle();
                bundle.putString("key_event", "app_from_db");
                MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
            }
        });
        thread.start();
    }

    private void getAllAppFromDb() {
        PlugApps plugApps = YxDbUtils.getYxEducationDbHelper().findById(new PlugApps(), SharePreferencesManagers.INSTANCE.getStudentId());
        if (plugApps != null) {
            List<AppListResult> list = JsonUtil.getList(plugApps.getAppContents(), AppListResult.class);
            Timber.tag(TAG).e("getAllAppFromDb:   " + plugApps.getAppContents());
            for (AppListResult appListResult : list) {
                if (!isOrginApp(appListResult.getAppKey()) && bundleManager != null) {
                    if (!bundleManager.isDeploy(appListResult.getAppKey())) {
                        appBundleManager.addAppBundleTask(new AppBundleTask(context, appListResult.getAppKey(), "", false, appListResult.getLatestVersion(), ""));
                        notifyUpdate("event_add_app_bundle_task");
                    } else {
                        if (bundleManager.isUnzipAndCheckUpdate(appListResult.getAppKey(), appListResult.getLatestVersion())) {
                            appBundleManager.addAppBundleTask(new AppBundleTask(context, appListResult.getAppKey(), "", false, appListResult.getLatestVersion(), ""));
                            notifyUpdate("event_add_app_bundle_task");
                        }
                    }
                }
            }
        }
    }

    public synchronized void getAllAppFromNet(final NetCallBack netCallBack) {
        if (!isAppPluginUpdate()) {
            getAllAppFromDbWithThread();
            return;
        }
        if (isGetAppFormNet) {
            Timber.tag(TAG).d("load employee from db now:");
            return;
        }
        isGetAppFormNet = true;
        pageIndex = 1;
        tempAppListNet = new ArrayList<>();
        isHasCheckUpdate = false;
        getAppListFromNet(netCallBack);


    }

    private void getAppListFromNet(final NetCallBack netCallBack) {
        if (netCallBack != null) {
            netCallBack.onStart();
        }
        RequestHttp.inquireProductUsableListForFamilyAccount(pageSize, pageIndex)
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<YxResponse<List<AppListResult>>>(this) {
                    @Override
                    public void onSuccess(YxResponse<List<AppListResult>> result) {
                        Timber.tag(TAG).d("AppDataManager:getDataFromNet result:" + result.getDatas());
                        List<AppListResult> list = result.getDatas();
                        SharePreferencesManagers.INSTANCE.setAppPluginUpdateTime(System.currentTimeMillis());
                        for (AppListResult appListResult : list) {
                            tempAppListNet.add(appListResult);
                        }
                        if (pageIndex >= result.getTotalPageCount()) {
                            pageIndex = pageIndex + 1;
                            paraseNetResultWithThread();
                            if (netCallBack != null) {
                                netCallBack.onFinish(list.size());
                            }
                            return;
                        }
                        pageIndex = pageIndex + 1;
                        getAppListFromNet(netCallBack);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        notifyUpdate("app_from_net");
                        isGetAppFormNet = false;
                        if (netCallBack != null) {
                            netCallBack.onFinish(0);
                        }
                    }

                    @Override
                    public void onCompletes() {

                    }
                });
    }

    private void paraseNetResultWithThread() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateManager updateManager = new UpdateManager(context);

                for (AppListResult appListResult : tempAppListNet) {
                    Timber.tag(TAG).e("appkey=" + appListResult.getAppKey());
                    if (bundleManager.isUnzipAndCheckUpdate(appListResult.getAppKey(), appListResult.getLatestVersion())) {
                        Component component = updateManager.inquireApp(appListResult.getAppKey());

                        Timber.tag(TAG).e("cs=" + component);
                        if (component == null) {
                            continue;
                        }
                        // 安装包保存路径
                        String muFile;
                        // 组件类型为2时是apk，否则是zip
                        String type = component.getType() == 2 ? ".apk" : ".zip";
                        PathConfigure pathConfigure = new PathConfigure(context);
                        String fileName = appListResult.getAppKey() + "_" + appListResult.getLatestVersion() + type;
                        if (!fileName.equals(new File(fileName).getName())) {
                            Timber.tag(TAG).e("invalid package name " + fileName);
                            continue;
                        }
                        muFile = pathConfigure.getUpdatePackagePath() + "/" + fileName;
                        if (appListResult.getDownloadUrl() != null && appListResult.getDownloadUrl().startsWith("/fs/")) {
                            appListResult.setDownloadUrl(RequestConfig.getServerAddress() + appListResult.getDownloadUrl());
                        }
                        if (appListResult.getDownloadUrl() != null && !appListResult.getHash().isEmpty()) {
                            Timber.tag(TAG).e("success" + appListResult.getDownloadUrl() + "====hash=" + appListResult.getHash());
                            DownloadTask downloadTask = new DownloadTask(appListResult.getDownloadUrl(), muFile);
                            downloadTask.doDonwload();
                        } else {
                            Timber.tag(TAG).e("error ");
                            updateManager.checkUpdate(appListResult.getAppKey());
                        }
                    } else {
                        Timber.tag(TAG).e("isUnzipAndCheckUpdate=" + appListResult.getAppKey());
                    }
                }
                PlugApps plugapp = new PlugApps();
                plugapp.setEmployeeId(SharePreferencesManagers.INSTANCE.getStudentId());
                plugapp.setAppContents(JsonUtil.toJSON(tempAppListNet));
                YxDbUtils.getYxEducationDbHelper().insertOrUpdate(plugapp);
                notifyUpdate("app_from_net");
                isGetAppFormNet = false;
            }
        });
        thread.start();
    }

    public interface NetCallBack {
        void onStart();

        void onFinish(int total);
    }

    private boolean isAppPluginUpdate() {
        long time = SharePreferencesManagers.INSTANCE.getAppPluginUpdateTime();
        long now = System.currentTimeMillis();
        if (now - time > SharePreferencesManagers.INSTANCE.getAppPluginUpdatePeriod()) {
            return true;
        }
        return false;
    }

    public boolean getIsExist(String appKey) {
        PlugApps plugApps = YxDbUtils.getYxEducationDbHelper().findById(new PlugApps(), SharePreferencesManagers.INSTANCE.getStudentId());
        if (plugApps != null) {
            List<AppListResult> list = JsonUtil.getList(plugApps.getAppContents(), AppListResult.class);
            for (AppListResult appListResult : list) {
                if (appKey.equals(appListResult.getAppKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isOrginApp(String appKey) {
        boolean flag = false;
        if (isOrgDiskApp(appKey) || isOrgMettingApp(appKey)) {
            flag = true;
        }
        return flag;
    }

    public static boolean isOrgDiskApp(String appKey) {
        if (appKey == null) {
            return false;
        }
        if (appKey.equals("YX_DISK_APP")) {
            return true;
        }
        return false;
    }

    public static boolean isOrgMettingApp(String appKey) {
        if (appKey == null) {
            return false;
        }
        if (appKey.equals("YX_OA_MEETING_APP")) {
            return true;
        }
        return false;
    }

    public void notifyUpdate(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", status);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    public boolean isAppOpen() {
        return isAppOpne;
    }

    /**
     * 设置app是否打开过，控制后台下载
     */
    public void setAppOpen(boolean appOpne) {
        this.isAppOpne = appOpne;
        if (appOpne) {
            appBundleManager.pause();
        } else {
            appBundleManager.resume();
        }
    }

    public void update(String appKey, boolean isSelect) {
        PlugApps plugApps = YxDbUtils.getYxEducationDbHelper().findById(new PlugApps(), SharePreferencesManagers.INSTANCE.getStudentId());
        if (plugApps != null) {
            List<AppListResult> list = JsonUtil.getList(plugApps.getAppContents(), AppListResult.class);
            boolean isChange = false;
            for (AppListResult result : list) {
                if (appKey.equals(result.getAppKey())) {
                    if (isSelect) {
                        if (result.getMessageShow() == 0) {
                            isChange = true;
                            result.setMessageShow(1);
                        }
                    } else {
                        if (result.getMessageShow() == 1) {
                            isChange = true;
                            result.setMessageShow(0);
                        }
                    }
                    break;
                }
            }
            if (isChange) {
                PlugApps plugapp = new PlugApps();
                plugapp.setEmployeeId(SharePreferencesManagers.INSTANCE.getStudentId());
                plugapp.setAppContents(JsonUtil.toJSON(list));
                YxDbUtils.getYxEducationDbHelper().insertOrUpdate(plugapp);
            }

        }
    }

    public void getUnHandlerAppKey() {
        if (isGetTodoCenterItemCount) {
            return;
        } else {
            isGetTodoCenterItemCount = true;
            isGetTodoCenterItemCount1 = true;
            isGetTodoCenterItemCount2 = true;
            isGetTodoCenterItemCount3 = true;
        }
        RequestHttp.inquireClassDynamicsUnreadMessageAccount().map(result -> result.getDatas())
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<ClassDynamicsCountResult>>(this) {
                    @Override
                    public void onSuccess(List<ClassDynamicsCountResult> result) {
                        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsCount(String.valueOf(result.size()));
                        Bundle bundle = new Bundle();
                        // 事件通知类型
                        bundle.putString("key_event", "app_refresh");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        isGetTodoCenterItemCount1 = false;
                        resetTime();
                    }

                    @Override
                    public void onCompletes() {
                        isGetTodoCenterItemCount1 = false;
                        resetTime();
                    }
                });

        RequestHttp.inquireClassDynamicsLatestPhotoIdAccount().map(result -> result.getDatas())
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<ClassDynamicsLastPohto>>(this) {
                    @Override
                    public void onSuccess(List<ClassDynamicsLastPohto> result) {
                        List<ClassDynamicsLastPohto> photoList = result;
                        if (photoList.size() > 0) {
                            SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(photoList.get(0).getHaveNewMsg());
                            SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto(photoList.get(0).getPhotoId());
                            Bundle bundle = new Bundle();
                            // 事件通知类型
                            bundle.putString("key_event", "app_refresh");
                            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        isGetTodoCenterItemCount2 = false;
                        resetTime();
                    }

                    @Override
                    public void onCompletes() {
                        isGetTodoCenterItemCount2 = false;
                        resetTime();
                    }
                });
    }

    public void updateCount() {
        RequestHttp.inquireTodoCenterAppStatusAccount().map(result -> result.getDatas())
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<TodoPluginResult>>(this) {
                    @Override
                    public void onSuccess(List<TodoPluginResult> result) {
                        list = result;

                        // 累加待办类型为1的数量，显示到桌面角标上
                        int todoCountRemain = 0;
                        for (TodoPluginResult todoPluginResult : list) {
                            if (todoPluginResult.getTodoType() == 1) {
                                todoCountRemain += todoPluginResult.getTodoCount();
                            }
                        }
                        CommonUtils.setShortCutBadge(YxOaApplication.getInstance(), todoCountRemain);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        isGetTodoCenterItemCount3 = false;
                        resetTime();
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "app_refresh_count");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                    }

                    @Override
                    public void onCompletes() {
                        isGetTodoCenterItemCount3 = false;
                        resetTime();
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "app_refresh_count");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

                    }
                });
    }

    private synchronized void resetTime() {
        if (!isGetTodoCenterItemCount1 && !isGetTodoCenterItemCount2 && !isGetTodoCenterItemCount3) {
            preGetTodoCenterItemCount = System.currentTimeMillis();
            isGetTodoCenterItemCount = false;
        }

    }

}
