/*
 * Keeps the home screen's list of plugin apps for the signed-in tenant, account and cloud in step
 * with the server, and queues bundle downloads for apps whose installed version is behind.
 * getPluginsFromDb shows cached rows first and then calls getPlugins, which fetches the server
 * list and hands it to format to store. After storing, format runs update, updateBasePlugin and
 * getData, and getData fills each app's badge count. The getDataing flag is held from getPlugins
 * until getData ends or a step fails, so a refresh requested during that time is dropped rather
 * than queued. Results reach the UI through the OnDataChangeListener, with failures also posted as
 * a repair_plugin_fail event.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.bundle.FileUtil;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleManager;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleTask;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppListResult;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import timber.log.Timber;

/**
 * 同步APP信息，并下载应用
 */
public class PluginsManager {


    /**
     * Callbacks raised as each stage of a refresh ends; several call sites (getPlugins' failure,
     * both judgeUpdate overloads, getData) invoke it without a null check, so it must be set
     * through setListener before a refresh starts.
     */
    public interface OnDataChangeListener {

        /**
         * Raised per app key when judgeUpdate finds the bundle current, and again when getData
         * assigns that app a badge count.
         */
        void updated(String appKey);

        /**
         * Receives the cached rows for the current account, and only when at least one row exists;
         * an empty cache sends nothing and leaves the screen waiting for the server list.
         */
        void getDataFromDbSuccess(List<PluginsBean> pluginsBeans);

        /**
         * 编辑网络错误
         */
        void editDataError();

        /**
         * 获取数据失败
         */
        void getDataError();

        /**
         * 获取数据成功
         */
        void getDataSuccess();

        void updateCard(int count);

        /**
         * 开始获取数据
         */
        void showProgressBar();

        /**
         * 结束获取数据
         */
        void dissProgressBar();

        /**
         * Raised instead of getDataSuccess when the server returns an empty app list for this
         * account, in which case no version check runs.
         */
        void noPermission();


    }


    private static final String TAG = PluginsManager.class.getSimpleName();

    private Context context;

    /**
     * Used by both judgeUpdate overloads to decide whether an installed bundle is behind the
     * server's latest version.
     */
    private BundleManager bundleManager;
    /**
     * The list the UI is fed from; getPlugins assigns a new empty list before each server fetch,
     * so the list object handed out earlier is not refilled.
     */
    private List<PluginsBean> appList;
    /**
     * Shared download queue that excutUpdateApp adds tasks to and repairPlugin clears.
     */
    private AppBundleManager appBundleManager;
    /**
     * True from the start of getPlugins until getData finishes, or until getPlugins, format or
     * getData fails; while true, getPlugins returns at once.
     */
    boolean getDataing = false;


    /**
     * Last badge list received by getData.
     */
    List<TodoCenterItemCoutResult> todoCenterItemCoutResults;

    private OnDataChangeListener listener;


    private int myAppSize;
    private List<PluginsBean> tempList;

    public List<PluginsBean> getTempList() {
        return tempList;
    }

    public void setTempList(List<PluginsBean> tempList) {
        this.tempList = tempList;
    }

    public OnDataChangeListener getListener() {
        return listener;
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public List<PluginsBean> getAppList() {
        return appList;
    }

    public void setAppList(List<PluginsBean> appList) {
        this.appList = appList;
    }

    public PluginsManager(Context context) {
        this.context = context;
        bundleManager = new BundleManager(context);
        appBundleManager = AppBundleManager.getInstance();
    }

    /**
     * 获取数据库中保存的App列表
     */
    public void getPluginsFromDb() {
        // The spinner is shown only when nothing is on screen yet, so refreshing over an existing
        // list stays quiet.
        if (appList == null || appList.size() == 0) {

            listener.showProgressBar();
        }
        Observable
                .create(new ObservableOnSubscribe<List<PluginsBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<PluginsBean>> e) throws Exception {
                        // Rows are scoped to the current tenant, account and cloud, the same three
                        // values saveMyApps stamps on each bean before format saves it.
                        List<PluginsBean> pluginsBeans = DataSupport.where(
                                "tenantId = ? and accountid = ? and cloudId = ?",
                                String.valueOf(SharePreferencesManagers.INSTANCE.getTenantId()),
                                String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId()),
                                String.valueOf(SharePreferencesManagers.INSTANCE.getCloudId())
                        ).find(PluginsBean.class);
                        // Cached beans are marked as up to date and not downloading, with the icon
                        // taken from CommonUtils by app key; the name is replaced only when
                        // CommonUtils returns a non-empty title.
                        for (PluginsBean bean : pluginsBeans) {
                            bean.setUpdated(true);
                            bean.setDowning(false);
                            bean.setLogoPath(CommonUtils.getModuleMessageIconPath(bean.getAppKey()));
                            if (!StringUtils.isEmpty(CommonUtils.moduleMessageTitle(bean.getAppKey()))) {
                                bean.setAppName(CommonUtils.moduleMessageTitle(bean.getAppKey()));
                            }

                        }
                        e.onNext(pluginsBeans);
                        e.onComplete();

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PluginsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PluginsBean> pluginsBeans) {
                        if (listener != null) {
                            listener.dissProgressBar();
                            // An empty cache leaves appList untouched and skips
                            // getDataFromDbSuccess.
                            if (pluginsBeans.size() > 0) {
                                appList = pluginsBeans;
                                listener.getDataFromDbSuccess(pluginsBeans);
                            }
                        }
                    }

                    // If the DB read throws, onComplete never runs, so the server sync starts here.
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.dissProgressBar();
                        }
                        getPlugins();
                    }

                    @Override
                    public void onComplete() {
                        // The server list is fetched after every cache read; getPlugins ignores
                        // the call if a refresh is already in flight.
                        getPlugins();

                    }
                });


    }

    /**
     * 从服务器获取App列表
     */
    public void getPlugins() {
        // Calls from getPluginsFromDb, repairPlugin and updateNetWorkChange all pass through this
        // guard, so at most one fetch-save-badge chain runs at a time.
        if (getDataing) {
            return;
        }
        getDataing = true;
        appList = new ArrayList<>();
        if (appList == null || appList.size() == 0) {

            RequestHttp.inquireProductUsableListForFamilyAccounts(1000, 1)
                    .compose(RxUtils.<YxResponse<List<PluginsBean>>>io2main())
                    .subscribe(new RequestCallback<YxResponse<List<PluginsBean>>>(this) {
                        @Override
                        public void onSuccess(YxResponse<List<PluginsBean>> response) {
                            // The response is appended to the new list and then persisted and
                            // reported by format.
                            appList.addAll(response.datas);

                            format();
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // Failure clears getDataing so a later call can retry, and posts the
                            // same repair_plugin_fail event that repairPlugin, updateBasePlugin
                            // and format post on their errors.
                            listener.getDataError();
                            listener.dissProgressBar();
                            getDataing = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("key_event", "repair_plugin_fail");
                            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

                        }

                        @Override
                        public void onCompletes() {
                        }
                    });
        }

    }

    /**
     * Replaces the stored platform plugin catalogue (the AppListResult rows read by
     * getSystemAppNameList) with the server's copy, then queues downloads for entries whose bundle
     * is behind. Every entry is checked before any is queued, and both passes skip entries while
     * networkEnable is false.
     */
    private void updateBasePlugin() {

        RequestHttp.inquirePlatformPluginListAnon().map(new Function<YxResponse<List<AppListResult>>, List<AppListResult>>() {
            @Override
            public List<AppListResult> apply(YxResponse<List<AppListResult>> listYxResponse) throws Exception {
                return listYxResponse.datas;
            }
        }).compose(RxUtils.<List<AppListResult>>io2main())
                .subscribe(new RequestCallback<List<AppListResult>>(this) {
                    @Override
                    public void onSuccess(List<AppListResult> appListResults) {
                        // A null list keeps the old catalogue rather than wiping it.
                        if (appListResults == null) return;
                        // Deleting before saving makes this a full replace, so entries the server
                        // no longer returns drop out of the table.
                        DataSupport.deleteAll(AppListResult.class);

                        DataSupport.saveAll(appListResults);

                        List<AppListResult> updateList = new ArrayList<>();
                        for (final AppListResult appListResult : appListResults) {
                            if (networkEnable)

                                judgeUpdate(updateList, appListResult);
                        }
                        for (final AppListResult appListResult : updateList) {
                            if (networkEnable)

                                excutUpdateApp(appListResult.getAppKey(), appListResult.getLatestVersion(), appListResult.getDownloadUrl());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "repair_plugin_fail");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

                    }

                    @Override
                    public void onCompletes() {

                    }
                });

    }

    /**
     * Resets plugin storage and reinstalls the bundled plugins: empties the download queue, the
     * component DAO and PluginDb, deletes the deploy, installed and update-package folders, then
     * calls getBundlePath for each bundled zip. Each key for which getBundlePath returns without
     * IOException triggers getPlugins on the main thread, and only the first of these gets past
     * the getDataing guard while that refresh runs. The stream emits keys but never calls
     * onComplete.
     */
    @SuppressLint("CheckResult")
    public void repairPlugin() {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        appBundleManager.clear();

                        DbHelper.getInstanceThread(context).getWriteSession().getComponentDao().deleteAll();
                        DataSupport.deleteAll(PluginDb.class);

                        PathConfigure pathConfigure = new PathConfigure(context);
                        File deploy = new File(PathConfigure.getFileDir(), "/deploy");
                        File installs = new File(PathConfigure.getFileDir(), "/installed");

                        File dir = new File(PathConfigure.getUpdatePackagePath());

                        FileUtil.deleteAll(deploy);
                        FileUtil.deleteAll(installs);
                        FileUtil.deleteAll(dir);
                        List<String> fileList = ResourceUtil.getBundleChildList(context);
                        BundleManager bundleManager = new BundleManager(context);
                        for (String file : fileList) {
                            String bundleAppKey;
                            try {
                                // The key is the file name before ".zip", so "foo.zip" gives
                                // "foo"; a name without ".zip" makes substring throw an unchecked
                                // exception, which ends the stream in the error consumer below.
                                bundleAppKey = file.substring(0, file.indexOf(".zip"));
                                bundleManager.getBundlePath(bundleAppKey);
                                e.onNext(bundleAppKey);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }


                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        getPlugins();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "repair_plugin_fail");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                    }
                });
    }

    /**
     * Starts true and is set by updateNetWorkChange; while false, update and updateBasePlugin
     * neither check versions nor queue downloads.
     */
    private boolean networkEnable = true;

    /**
     * Catalogue variant of the version check: an entry behind its latest version goes into
     * appLists for queuing, otherwise the listener is told the app is current.
     */
    private void judgeUpdate(List<AppListResult> appLists, AppListResult app) {

        boolean needUpdate = bundleManager.isUnzipAndCheckUpdate(app.getAppKey(), app.getLatestVersion());
        if (needUpdate) {
            appLists.add(app);
        } else {
            listener.updated(app.getAppKey());
        }
    }


    /**
     * Stamps the apps with the current tenant, account and cloud and replaces that account's
     * MyAppBeans with their app keys (the plugin rows themselves are saved by the caller).
     */
    public static void saveMyApps(List<PluginsBean> apps) {
        List<MyAppBeans> myAppBeans = new ArrayList<>();
        String accountId = String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId());
        String tenantId = String.valueOf(SharePreferencesManagers.INSTANCE.getTenantId());
        String cloudId = SharePreferencesManagers.INSTANCE.getCloudId();
        // Deleting first makes the call a full replace, so apps missing from the new list lose
        // their MyAppBeans row, while rows of other accounts are kept.
        DataSupport.deleteAll(MyAppBeans.class, "tenantId = ? and accountid = ? and cloudId = ?", tenantId, accountId, cloudId);
        for (PluginsBean pluginsBean : apps) {
            MyAppBeans myAppBeans1 = new MyAppBeans();
            myAppBeans1.setAccountid(accountId);
            myAppBeans1.setTenantId(tenantId);
            myAppBeans1.setAppKey(pluginsBean.getAppKey());
            myAppBeans1.setType(pluginsBean.getType());
            myAppBeans1.setCloudId(cloudId);
            myAppBeans.add(myAppBeans1);

            // The passed beans are modified in place; format depends on this so the PluginsBean
            // rows it saves afterwards carry the ids getPluginsFromDb filters on.
            pluginsBean.setTenantId(tenantId);
            pluginsBean.setAccountId(accountId);
            pluginsBean.setCloudId(cloudId);

        }
        DataSupport.saveAll(myAppBeans);
    }

    /**
     * 格式化显示的List
     */
    private void format() {
        // On an io thread, stores appList as the account's cached rows in place of the previous
        // ones, then on the main thread reports the result and starts the follow-up steps.
        Observable.create(new ObservableOnSubscribe<List<PluginsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PluginsBean>> e) throws Exception {
                String accountId = String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId());
                String tenantId = String.valueOf(SharePreferencesManagers.INSTANCE.getTenantId());
                String cloudId = SharePreferencesManagers.INSTANCE.getCloudId();
                // saveMyApps must run before saveAll, because it sets the tenant, account and
                // cloud on each bean; without those the saved rows would not match the delete
                // filter or a later getPluginsFromDb.
                saveMyApps(appList);
                DataSupport.deleteAll(PluginsBean.class, "tenantId = ? and accountid = ? and cloudId = ?", tenantId, accountId, cloudId);

                DataSupport.saveAll(appList);


                e.onNext(appList);
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PluginsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PluginsBean> pluginsBeans) {
                        if (listener != null) {

                            listener.dissProgressBar();
                            // An empty server list is treated as no access: noPermission is raised
                            // and update is skipped.
                            if (appList.size() == 0) {
                                listener.noPermission();
                            } else {
                                listener.getDataSuccess();
                                update();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save never reaches onComplete and therefore never reaches
                        // getData, so the flag has to be released here.
                        getDataing = false;
                        if (listener != null) {
                            listener.dissProgressBar();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "repair_plugin_fail");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

                    }

                    @Override
                    public void onComplete() {
                        // Runs even when the list was empty; getDataing is released inside
                        // getData, not here.
                        updateBasePlugin();
                        getData();

                    }
                });
    }


    /**
     * 网络变化
     *
     * @param flag
     */
    public void updateNetWorkChange(boolean flag) {
        // Turning the network back on starts a refresh, which is ignored if one is already in
        // progress; turning it off only stops later version checks and downloads.
        this.networkEnable = flag;
        if (flag) {
            getPlugins();
        }
    }

    /**
     * 更新APP
     */
    private void update() {
        // Two passes: every app is checked first, then only those needing an update and having a
        // non-empty download URL are queued.
        if (appList == null) return;
        List<PluginsBean> updateList = new ArrayList<>();
        for (final PluginsBean plugins : appList) {
            if (networkEnable)

                judgeUpdate(updateList, plugins);
        }
        for (final PluginsBean plugins : updateList) {
            if (networkEnable && !StringUtils.isEmpty(plugins.getDownloadUrl())) {
                excutUpdateApp(plugins.getAppKey(), plugins.getLatestVersion(), plugins.getDownloadUrl());
            }
        }
    }


    /**
     * Queues a download for the given key, version and URL on the shared AppBundleManager; update
     * and updateBasePlugin both go through here.
     */
    public void excutUpdateApp(String appKey, String version, String downloadUrl) {
        appBundleManager.addAppBundleTask(new AppBundleTask(context,
                appKey, "", false,
                version, downloadUrl));
    }

    /**
     * Set while the badge request is in flight; a getData call during that time only releases
     * getDataing and returns.
     */
    private boolean isGetTodoCenterItemCount = false;

    /**
     * 获取角标，红点数量
     */
    public void getData() {
        if (isGetTodoCenterItemCount) {
            getDataing = false;
            return;
        }

        isGetTodoCenterItemCount = true;
        RequestHttp.inquireTodoCenterAppStatusAccounts().map(new Function<YxResponse<List<TodoCenterItemCoutResult>>, List<TodoCenterItemCoutResult>>() {


            @Override
            public List<TodoCenterItemCoutResult> apply(YxResponse<List<TodoCenterItemCoutResult>> listYxResponse) throws Exception {
                return listYxResponse.datas;
            }
        }).compose(RxUtils.<List<TodoCenterItemCoutResult>>io2main()).subscribe(new RequestCallback<List<TodoCenterItemCoutResult>>(this) {
            @Override
            public void onCompletes() {
                isGetTodoCenterItemCount = false;
                getDataing = false;
            }

            @Override
            public void onSuccess(List<TodoCenterItemCoutResult> todoCenterItemCoutResultList) {
                todoCenterItemCoutResults = todoCenterItemCoutResultList;
                int total = 0;
                for (TodoCenterItemCoutResult todoCenterItemCoutResult : todoCenterItemCoutResults) {
                    if (todoCenterItemCoutResult.getMsgType() == 1) {
                        total = total + todoCenterItemCoutResult.getTodoCount();
                    }
                    // Apps are matched by appKey against pluginKey; an entry with no matching app
                    // still adds to the total.
                    for (PluginsBean pluginsBean : appList) {
                        if (pluginsBean.getAppKey().equals(todoCenterItemCoutResult.getPluginKey())) {
                            if (todoCenterItemCoutResult.getMsgType() == 1) {
                                pluginsBean.setMessageCount(todoCenterItemCoutResult.getTodoCount());
                            } else if (todoCenterItemCoutResult.getMsgType() == 2) {
                                if (todoCenterItemCoutResult.getUnreadMsg() > 0) {
                                    pluginsBean.setMessageCount(-1);
                                }

                            } else {
                                pluginsBean.setMessageCount(0);
                            }
                            Timber.tag(TAG).e("setMessageCount" + pluginsBean.getAppKey() + "  " + pluginsBean.getMessageCount());
                            listener.updated(pluginsBean.getAppKey());
                        }
                    }
                }
                // The same total goes to the launcher shortcut badge and to updateCard.
                CommonUtils.setShortCutBadge(YxOaApplication.getInstance(), total);
                listener.updateCard(total);
            }

            @Override
            public void onFail(Throwable e) {
                // Both flags are cleared on failure so the next refresh can run.
                getDataing = false;
                isGetTodoCenterItemCount = false;
                getDataing = false;

            }
        });
    }


    /**
     * Cold observable of the current account's MyAppBeans; it sets no scheduler, so the query runs
     * on whichever thread subscribes.
     */
    public static Observable<List<MyAppBeans>> getMyAppList() {
        return Observable.create(new ObservableOnSubscribe<List<MyAppBeans>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MyAppBeans>> e) throws Exception {
                List<MyAppBeans> myAppBeans = DataSupport.where(
                        " tenantId = ? and accountId = ? and cloudId = ?",
                        String.valueOf(SharePreferencesManagers.INSTANCE.getTenantId()),
                        String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId()),
                        String.valueOf(SharePreferencesManagers.INSTANCE.getCloudId())
                ).find(MyAppBeans.class);
                e.onNext(myAppBeans);
                e.onComplete();

            }
        });
    }

    /**
     * 获取所有系统app名称
     *
     * @return
     */
    public static Observable<List<String>> getSystemAppNameList() {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<AppListResult> apps = DataSupport.findAll(AppListResult.class);
                List<String> appNameList = new ArrayList<>();
                for (AppListResult appListResult : apps) {
                    appNameList.add(appListResult.getAppKey());
                }

                // The two fixed keys are added once each even when the catalogue lacks them, so an
                // empty catalogue yields a list of just those two.
                if (!appNameList.contains("YX_TODOCENTER_APP")) {
                    appNameList.add("YX_TODOCENTER_APP");
                }
                if (!appNameList.contains("YX_TEACHERATTENDANCE_NEW_APP")) {
                    appNameList.add("YX_TEACHERATTENDANCE_NEW_APP");
                }
                e.onNext(appNameList);
                e.onComplete();

            }
        });
    }

    /**
     * PluginsBean variant used by update; apart from the event below, outdated apps go into
     * updateList and current ones are reported through listener.updated, as in the catalogue
     * variant.
     */
    private void judgeUpdate(List<PluginsBean> updateList, PluginsBean plugins) {
        Timber.tag(TAG).e(plugins.getAppKey() + "===");
        boolean needUpdate = bundleManager.isUnzipAndCheckUpdate(plugins.getAppKey(), plugins.getLatestVersion());
        // 阅读插件有更新时单独发出通知
        if (plugins.getAppKey().equals("YX_READING_STUDENT_APP") && needUpdate) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "YX_READING_STUDENT_APP_UPDATE");
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        }
        if (needUpdate) {
            updateList.add(plugins);
        } else {
            listener.updated(plugins.getAppKey());
        }
    }


}
