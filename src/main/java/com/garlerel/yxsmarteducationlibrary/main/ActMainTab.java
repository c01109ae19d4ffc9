/*
 * Main screen shown after login: a non-swiping ViewPager of three fragments (home, message, mine)
 * driven by a three-item bottom navigation bar, plus background upkeep. init() sets the
 * crash-report user id, registers a connectivity receiver, builds the tabs, hands the launch
 * intent to CommonUtils.notifyActionHandler, and checks LitePal for a downloaded APK to offer for
 * install. Event-bus messages record new APK downloads, start installs, request phone permissions
 * once, or refresh the push token. Each resume asks CheckUpdateManager for an update unless the
 * stored upgrade time is today's date or this instance has already heard that nothing is newer.
 */
package com.garlerel.yxsmarteducationlibrary.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.tencent.bugly.crashreport.CrashReport;
import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.DateUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.update.CheckUpdateManager;
import com.garlerel.baseprojectframelibrary.update.DownloadFileBean;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.mvp.home.fragment.HomeFragment;
import com.garlerel.net.RxUtils;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.update.DownloadFileBeans;
import com.garlerel.yuexunoalibrary.receiver.YxNetWorkChangeReceiver;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.main.message.MessageFragment;
import com.garlerel.yxsmarteducationlibrary.main.mine.FragMime;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.NoScrollViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

import timber.log.Timber;

/**
 * Implements OnUpgradeListener so CheckUpdateManager can report check results. The listener is
 * registered in initData and removed in onDestroy.
 */
public class ActMainTab extends BaseActYx implements  CheckUpdateManager.OnUpgradeListener{

    private static final String TAG = ActMainTab.class.getSimpleName();
    private static final int TAB_1 = 0;
    private static final int TAB_2 = 1;
    private static final int TAB_4 = 3;
    /**
     * Set once CheckUpdateManager reports nothing newer. It stops onResume from checking again for
     * the rest of this instance's life.
     */
    boolean isCheckForUpdate = false;
    /**
     * Ensures the CHECK_PERMISSION event runs check() only the first time it arrives.
     */
    private boolean isCheck = false;

    /**
     * Created and registered in initReceiver and unregistered in onDestroy. The null check in
     * initReceiver keeps onNewIntent from registering it a second time.
     */
    YxNetWorkChangeReceiver netWorkChangeReceiver;
    /**
     * tab按钮集合
     */
    List<Fragment> tabFragList;
    TabsAdapter tabsAdapter;

    /**
     * 消息的个数
     */
    TextView messageUnReadTxt;
    TextView appUndoTxt;
    NoScrollViewPager mViewPager;
    /**
     * With three pages, a limit of three keeps every fragment alive while switching tabs.
     */
    private static final int OFF_SCREEN_LIMIT = 3;
    BottomNavigationBar bnve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_layout);
        Timber.e("onCreate");
        init();
    }

    private void init() {
        // Tags crash reports with the stored account id.
        CrashReport.setUserId(String.valueOf(SharePreferencesManagers.INSTANCE.getAccountId()));
        initReceiver();
        // initView must run before initData, because initData sets the adapter on the ViewPager
        // that initViewPage looks up.
        initView();
        initData();
        intentFilter(true);
        checkHasNewPackage();
    }

    @SuppressLint("CheckResult")
    private void checkHasNewPackage() {
        // Runs on the io thread. It offers at most one finished APK whose version differs from
        // the installed one (AppConfig.APP_VERSION). Version strings are lower-cased, with ".debug" and every "v" removed, so
        // "V1.2.debug" becomes "1.2".
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // Reads the rows saved by onEvent's event_downfile branch. This query and the loop
                // run on the io scheduler set below.
                List<DownloadFileBeans> list = DataSupport.where("downFileType = 0").find(DownloadFileBeans.class);
                if (list!=null){
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    for (DownloadFileBeans downFile:list){
                        String version = downFile.getVersion().toLowerCase(Locale.getDefault()).replace(".debug","").replace("v","");
                        String locVersion = com.garlerel.application.AppConfig.APP_VERSION.toLowerCase(Locale.getDefault()).replace(".debug","").replace("v","");
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downFile.getDownloadId());
                        // Looks up the system download by the id stored with the row. A download
                        // that DownloadManager no longer knows gives an empty cursor and is
                        // skipped.
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            File file = new File(PathConfigure.getFileDir(), "/" + downFile.getSaveFilePath());
                            // Example: stored "V1.3.0" and installed "1.2.0" normalise to "1.3.0"
                            // and "1.2.0". They differ, so a file that exists with status
                            // successful is emitted.
                            if (!version.equals(locVersion) && file.exists() && downloadStatus == DownloadManager.STATUS_SUCCESSFUL){
                                emitter.onNext(file);
                                // After this onComplete the emitter is disposed, so later onNext
                                // calls from the loop are dropped. The loop still runs on and
                                // closes each cursor.
                                emitter.onComplete();
                            }
                        }
                        cursor.close();
                    }
                    // Also ends the stream when no row matches or the query returns no rows.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        // Runs on the main thread because of observeOn, so the dialog can be built
                        // here.
                        showInstallApkDialog(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures in the query or the file checks are only logged, and no dialog
                        // is shown.
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Either button cancels the dialog. Install also hands the file to PermissionUtils.installApk.
     */
    private void showInstallApkDialog(File file){
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage("您有新安装包可以安装")
                .setPositiveButton("安装", (di, which) -> {
                    PermissionUtils.getInstance().installApk(this,file);
                    di.cancel();
                }).setNegativeButton("取消", (di,which) -> di.cancel())
                .show();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);

        // Events keyed event_download_uptate_success skip every branch below. All other keys are
        // compared one by one against the branch names.
        if (!event.getBundle().get("key_event").equals("event_download_uptate_success")) {

            if ("event_downfile".equals(event.getBundle().get("key_event"))) {
                DownloadFileBean serializable = (DownloadFileBean) event.getBundle().getSerializable("data");
                if (serializable == null){
                    return;
                }
                // Deletes every file in the apk folder except the one just reported, so only the
                // newest download stays on disk. For example, with app_1.2.apk and app_1.3.apk
                // present and app_1.3.apk reported, app_1.2.apk is removed.
                File file = new File(PathConfigure.getFileDir(),"/apk");
                if (file.exists()){
                    File[] fs = file.listFiles();
                    for (File f:fs){
                        if (!serializable.getSaveFileName().equals(f.getName())){
                            f.delete();
                        }
                    }
                }
                DownloadFileBeans entity = new DownloadFileBeans();
                entity.setDownFileType(serializable.getDownFileType());
                entity.setDownloadId(serializable.getDownloadId());
                entity.setDownloadUrl(serializable.getDownloadUrl());
                entity.setSaveFilePath(serializable.getSaveFilePath());
                entity.setSaveFileName(serializable.getSaveFileName());
                entity.setVersion(serializable.getVersion());
                // Persists the download through LitePal so that checkHasNewPackage can offer it on
                // a later launch.
                entity.saveOrUpdate();

            } else if (event.getBundle().get("key_event").equals("event_install_apk")) {// 安装更新版本APK
                // id is the DownloadManager download id. Its content Uri is turned into a file
                // path by CommonUtils.getPath before the install starts.
                long id = event.getBundle().getLong("id");
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri returnUri = manager.getUriForDownloadedFile(id);
                PermissionUtils.getInstance().installApk(this, new File(CommonUtils.getPath(this, returnUri)));
            } else if (event.getBundle().get("key_event").equals("CHECK_PERMISSION")) {
                if (!isCheck){
                    isCheck = true;
                    check();
                }
            }else if (event.getBundle().get("key_event").equals("UPDATE_TOKEN")) {
                updateToken(false);
            }
        }
    }

    private void initReceiver() {
        if (netWorkChangeReceiver == null) {
            netWorkChangeReceiver = new YxNetWorkChangeReceiver();
            // Registered at runtime, and kept registered until onDestroy.
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netWorkChangeReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initReceiver();
        // setIntent replaces the stored intent, so the deferred getIntent() in intentFilter reads
        // the new one rather than the launch intent.
        setIntent(intent);
        intentFilter(false);
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initViewPage();
        initTabView();
    }

    private void initViewPage() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.pager);
        // Swiping is disabled, so pages change only through the bottom bar or setTabChange.
        mViewPager.setNoScroll(true);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_LIMIT);
    }

    /**
     * 初始化底部tab
     */
    private void initTabView() {
        messageUnReadTxt = (TextView) findViewById(R.id.unread_message_txt);
        appUndoTxt = (TextView) findViewById(R.id.app_undo_txt);
        initListener();
    }

    private void initListener() {
        bnve = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bnve.setMode(BottomNavigationBar.MODE_FIXED_NO_TITLE);
        bnve.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Item order (home, message, mine) matches the fragment order in initData, so bar
        // positions 0 to 2 line up with pages 0 to 2.
        bnve.addItem(new BottomNavigationItem(R.drawable.ic_home_press, "")
                .setInactiveIconResource(R.drawable.ic_home))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_message_press, "消息")
                        .setInactiveIconResource(R.drawable.icon_tab_message))
                .addItem(new BottomNavigationItem(R.drawable.ic_mine_press, "我的")
                        .setInactiveIconResource(R.drawable.ic_mine));
        bnve.setInActiveColor(R.color.tab_color);
        // A bar tap calls setTabChange, and the adapter's page callback in initData also calls
        // setTabChange when a page is selected.
        bnve.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                setTabChange(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // The bar builds its tabs here, so the mode, style, items and colour set above have to
        // come first.
        bnve.initialise();
    }

    private void intentFilter(boolean isNewIntent) {
        // Posting defers the call until the current main-thread message finishes, so it runs after
        // onCreate or onNewIntent returns.
        new Handler().post(() -> CommonUtils.notifyActionHandler(ActMainTab.this, getIntent()));
    }

    /**
     * 加载数据 并显示第一跳tab
     */
    private void initData() {
        // List order fixes page positions: home 0, message 1, mine 2.
        tabFragList = new ArrayList<>();
        MessageFragment fragEvent = new MessageFragment();
        HomeFragment fragHome = new HomeFragment();
        FragMime fragMine = new FragMime();
        tabFragList.add(fragHome);
        tabFragList.add(fragEvent);
        tabFragList.add(fragMine);
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), mViewPager,
                tabFragList);
        tabsAdapter.setPageSelect(this::setTabChange);
        mViewPager.setAdapter(tabsAdapter);
        // Shows the home page first.
        setTabChange(0);
        // Asks the message fragment to load its data right after it is created.
        getMessage(fragEvent);
        inquiryMine();
        updateToken(true);
        // Registers this activity for update results. onDestroy removes it.
        CheckUpdateManager.getInstance().addUpgradeListener(this);
    }


    private void getMessage(MessageFragment fragEvent) {
        fragEvent.getData();
    }

    /**
     * 改变tab显示
     *
     * @param tab
     */
    private void setTabChange(int tab) {
        // Bar positions 0 and 1 select the page with the same index. Position 2 calls
        // setCurrentItem with TAB_4. Any other value does nothing.
        switch (tab) {
            case TAB_1:
                mViewPager.setCurrentItem(TAB_1);
                break;
            case TAB_2:
                mViewPager.setCurrentItem(TAB_2);

                break;
            case 2:
                mViewPager.setCurrentItem(TAB_4);

                break;
            default:
                break;
        }
    }

    private void inquiryMine() {
        // Fetches the account info on the io thread and handles it on the main thread. The
        // subscription goes to the base activity's addDisposable.
        RequestHttp.inquireCurrentAccountInfo()
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<CurrentAccountInfoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<CurrentAccountInfoEntity> currentAccountInfoEntityList) {
                        // Only the first entry is saved, as JSON. An empty list leaves the stored
                        // info unchanged, and errors are ignored.
                        if (currentAccountInfoEntityList.size() > 0) {
                            SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(currentAccountInfoEntityList.get(0)));
                            CommonUtils.updataMyInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    // 返回键将应用退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Keeps the activity alive in the background instead of finishing it. Returning true
            // consumes the key.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onUpgradeAlreadyNew stores today's date string, so no check runs on later resumes until
        // that string changes. The instance flag skips the check whichever callback set it.
        if (!DateUtil.getNowDateString().equals(SharePreferencesManagers.INSTANCE.getUpgradeTime()) && !isCheckForUpdate) {
            CheckUpdateManager.getInstance().checkUpdate(CommonUtils.getCheckUpdateParams(), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling back into this destroyed activity.
        CheckUpdateManager.getInstance().removeUpgradeListener(this);
        if (netWorkChangeReceiver != null) {
            unregisterReceiver(netWorkChangeReceiver);
        }
    }

    @Override
    public void onUpdateStart() {

    }

    @Override
    public void onUpdateFinish() {

    }

    @Override
    public void onUpgradeFailure(Throwable e) {

    }

    @Override
    public void onUpgradeAlreadyNew() {
        isCheckForUpdate = true;
        // Records today's date so that onResume skips checking until the date string changes.
        SharePreferencesManagers.INSTANCE.setUpgradeTime(DateUtil.getNowDateString());
    }

    @Override
    public void onUpgradeAlreadyLatest() {
        // Sets only the instance flag, so a new ActMainTab checks again.
        isCheckForUpdate = true;
    }

    private void updateToken(boolean isSendBroadCast) {
        // The push token is refreshed only when a device token already exists.
        if (!StringUtils.isEmpty(YxPushManager.getInstance().getDeviceToken(ActMainTab.this))) {
            YxPushManager.getInstance().updateToken();
        }
    }

    private void check(){
        // Requests the three phone-related permissions, and refreshes the push token in the
        // callback.
        checkPermission(() -> {
            updateToken(false);
        }, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.USE_SIP});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12297 on API 23 and later repeats the permission check.
        if (requestCode == 12297 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            check();
        }
    }

    public void setUndoTxt(int count) {
        // Only logs the count; no view is changed.
        Timber.tag(TAG).e("setUndoTxt: %s", count);
    }

    public void setUnreadTxt(int count) {
        messageUnReadTxt.setText(String.valueOf(count));
        // A count of zero or less hides the badge.
        messageUnReadTxt.setVisibility(count > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

}
