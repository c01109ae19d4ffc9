/*
 * Hosts a web bundle stored on the device inside a WebView. onCreate reads the package, url,
 * tenant and student ids from the intent, fills in a default package and page, and checks that the
 * message belongs to the tenant and student currently stored in preferences. On a match it
 * resolves the bundle path, builds a Config that page scripts reach as _android_context,
 * configures the WebView and loads the page once it is confirmed to sit inside the bundle
 * directory. On a mismatch it offers to switch child: confirming runs selectFamilyStudent and then
 * inquireCurrentAccountInfo, rewrites the stored account state and relaunches this screen for the
 * same target. onDestroy releases the wake lock, Config, WebView and receiver, and posts a finish
 * event when no other instance remains.
 */
package com.garlerel.h5frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.base.ActManager;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.YxWebViewClient;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yuexunoalibrary.receiver.YxNetWorkChangeReceiver;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

import timber.log.Timber;

public class H5Activity extends ParentActivity implements WifiClockIn {
    /**
     * Bundle key. It defaults to "webapp" and is replaced by "YX_PLATFORM_APP" when no stored
     * plugin matches it. onBackPressed also branches on it.
     */
    String packageName = null;
    String url = null;
    PathConfigure pathConfigure = null;
    WebView webView;
    BundleManager bundleManager;
    /**
     * Bridge object shared with page scripts. It is set only on the matching-child path of
     * onCreate and is null after onDestroy.
     */
    Config cfg;
    /**
     * Set when afterInquireMineSuccess relaunches this screen. onDestroy then posts its finish
     * event without the usage "data" payload.
     */
    boolean isTabH5Activity = false;
    ProgressBar pb;
    private static final String TAG = H5Activity.class.getSimpleName();
    /**
     * Created lazily on an event_screen open request. It is not reference-counted, so one release
     * cancels any number of acquires.
     */
    private PowerManager.WakeLock mWl;
    YxNetWorkChangeReceiver netWorkChangeReceiver;
    /**
     * Start of the visit, sent as the start date in H5FinishParams when the last instance is
     * destroyed.
     */
    private Date startTime;
    private CommonTitleView commonTitleView;
    private String tenantId;
    private String studentId;
    private String target;
    /**
     * Read from the intent with default 0. It is forwarded to a relaunched instance and into the
     * finish parameters.
     */
    private int actionType;
    private String messageId;
    /**
     * Set by the close_title_text event. It makes back finish the screen directly instead of
     * handing control to the page.
     */
    boolean isClose = false;

    public void showProgressBar(boolean isShow) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so this can be called
        // from any thread, including bridge callbacks.
        runOnUiThread(() -> pb.setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    /**
     * 初始化标题栏, 只显示左边的返回按钮, 点击时按返回键处理.
     */
    private void initTitle() {
        commonTitleView = (CommonTitleView) findViewById(R.id.title);
        commonTitleView.setLfetRight(true, false);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                // Routes the title's back arrow through onBackPressed, so it follows the same
                // isClose and page-history rules as the hardware key.
                onBackPressed();
            }

            @Override
            public void onCenterClick() {

            }
        });
    }


    @Override
    protected void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_h5);
        initTitle();
        startTime = new Date();
        webView = (WebView) findViewById(R.id.webview);
        bundleManager = new BundleManager(this);
        pathConfigure = new PathConfigure(this);

        // The progress bar id is taken from the application module's R class, not from the
        // com.garlerel R used for the layout and title.
        pb = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);

        packageName = getIntent().getStringExtra("package");
        url = getIntent().getStringExtra("url");

        // A missing or blank package falls back to "webapp", and a missing url falls back to
        // "index.html#".
        if (StringUtils.isBlank(packageName)) {
            packageName = "webapp";
        }
        if (StringUtils.isBlank(url)) {
            url = "index.html#";
        }
        tenantId = getExtraText("tenantId");
        studentId = getExtraText("studentId");
        target = getIntent().getStringExtra("target");
        actionType = getIntent().getIntExtra("actionType", 0);
        // Continue only when no tenant was given or it equals the stored tenant, compared as text.
        // For example, a stored 12 becomes "12" and matches an extra of "12" or 12L.
        if (tenantId == null || tenantId.equals(SharePreferencesManagers.INSTANCE.getTenantId() + "")) {
            boolean isCanContinue = true;
            // A null student id or "-1" accepts any student. Any other value must equal the stored
            // student id as text.
            if (studentId != null && !studentId.equals("-1")) {
                if (!studentId.equals(SharePreferencesManagers.INSTANCE.getStudentId() + "")) {
                    isCanContinue = false;
                }
            }
            if (isCanContinue) {
                List<PluginsBean> pluginsBeans = DataSupport.findAll(PluginsBean.class);
                PluginsBean bean = new PluginsBean();
                bean.setAppKey(packageName);
                if (!pluginsBeans.contains(bean) && !packageName.equals("YX_TODOCENTER_APP")) {
                    packageName = "YX_PLATFORM_APP";
                    url = CommonUtils.moduleMessageUrl("YX_PLATFORM_APP") + target + "&PLATFORM_TYPE=YX_STUDENT";
                }
                /**
                 * 初始化网络变化监听receiver
                 */
                initReceiver();
                String path = null;
                try {
                    path = bundleManager.getBundlePath(packageName);
                } catch (IOException exception) {
                    // A bundle path that cannot be resolved aborts creation with a
                    // RuntimeException.
                    throw new RuntimeException(exception);
                }
                cfg = new Config(H5Activity.this, path);
                cfg.setPackgeName(packageName);
                cfg.setWebView(webView);
                Timber.tag(TAG).i("path:%s", cfg.getBasePath());
                // The bridge is registered before any page load, so scripts can use
                // _android_context from the first page.
                webView.addJavascriptInterface(cfg, "_android_context");
                ChannelEntity channelEntity = DataSupport.findFirst(ChannelEntity.class);
                // Without a stored channel record the user is logged out and the WebView is left
                // unloaded. cfg already exists, so onDestroy still closes it.
                if (channelEntity == null) {
                    CommonUtils.logoutSet();
                    return;
                }
                cfg.setApiPath(channelEntity.getApiPath());
                cfg.setFsPath(channelEntity.getFsapi());
                // Order matters: the API paths must be on cfg before YxWebViewClient receives it,
                // and loadData needs the settings in place.
                initWebView();
                loadData();
                // Opening the default page outside a push asks the app to refresh. Every other
                // entry only asks for the unread count to be refreshed.
                if (url.equals("index.html#") && !getIntent().getBooleanExtra("pushMessage", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "app_refresh");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "refresh_unread_count");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                }

                // Kept so that a later child switch can forward it to the relaunched screen.
                messageId = getMessageIdExtra();
                return;
            }
        }
        // Mismatch path: cancelling closes this screen, and confirming tries to switch to the
        // child named in the intent.
        new AlertDialog.Builder(this)
                .setTitle("切换孩子？")
                .setMessage("该消息来自其他孩子，立即切换至该孩子查看？")
                .setNegativeButton("取消", (dialog1, which) ->
                        finish())
                .setPositiveButton("切换", (dialog, which) -> {
                    // The Company record keyed by the current student id holds a JSON list of
                    // family students. Both the message's tenant and student must match one entry,
                    // compared as text. If the content is blank, nothing happens after the dialog
                    // closes.
                    Company unique = YxDbUtils.getYxEducationDbHelper().findById(new Company(), SharePreferencesManagers.INSTANCE.getStudentId());
                    if (!StringUtils.isBlank(unique.getCompanyContent())) {
                        List<FamilyStudentEntity> studentEntities = JsonUtil.getList(unique.getCompanyContent(), FamilyStudentEntity.class);
                        boolean isBelong = false;
                        for (FamilyStudentEntity familyStudentEntity : studentEntities) {
                            if (String.valueOf(familyStudentEntity.getTenantId()).equals(tenantId) && String.valueOf(familyStudentEntity.studentId).equals(studentId)) {
                                isBelong = true;
                                pb.setVisibility(View.VISIBLE);
                                // messageId and target are read here because the matching path
                                // that normally sets them was skipped.
                                messageId = getMessageIdExtra();
                                target = getIntent().getStringExtra("target");
                                bindSchool(familyStudentEntity);
                                break;
                            }
                        }
                        if (!isBelong) {
                            ToastUtil.showShort(YxOaApplication.context, "您不属于该孩子，不能切换！");
                        }
                    }
                }).create().show();
    }

    /**
     * Senders put these ids as String or as long, so any value is read as its text.
     */
    private String getExtraText(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * CommonUtils.getH5Activity puts the message id as "messageId"; the push and message screens
     * put it as "message_id".
     */
    private String getMessageIdExtra() {
        String id = getExtraText("messageId");
        return id != null ? id : getExtraText("message_id");
    }

    /**
     * Selects the family student on the server, with work on IO and results on the main thread.
     * Any emitted item moves on to inquireMine. An error hides progress and reports that the child
     * cannot be switched. The subscription is registered through addDisposable.
     */
    private void bindSchool(FamilyStudentEntity familyStudentEntity) {
        RequestHttp.selectFamilyStudent(familyStudentEntity.familyStudentId.toString())
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        H5Activity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<Object> o) {
                        inquireMine(familyStudentEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pb.setVisibility(View.GONE);
                        ToastUtil.showShort(YxOaApplication.context, "您不属于该孩子，不能切换！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the current account. Only the first entry is used, and an empty list just ends with
     * progress hidden by onComplete.
     */
    private void inquireMine(FamilyStudentEntity familyStudentEntity) {
        RequestHttp.inquireCurrentAccountInfo()
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<CurrentAccountInfoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        H5Activity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<CurrentAccountInfoEntity> currentAccountInfoEntities) {
                        if (currentAccountInfoEntities.size() > 0) {
                            afterInquireMineSuccess(familyStudentEntity, currentAccountInfoEntities.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLong(H5Activity.this, e.getMessage());
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        pb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Resets the plugin update time to 0 and clears the dynamics counters. Account, tenant,
     * account id and class id are written only when account info is present. The class name joins
     * grade and class with nulls read as "", so grade "G3" with a null class gives "G3". After
     * initDb it opens the main screen and then this screen in a new task. Its tenant and student
     * extras now equal the stored values, so the new instance passes the check in onCreate.
     * Because pushMessage is true, it posts refresh_unread_count rather than app_refresh.
     */
    public void afterInquireMineSuccess(FamilyStudentEntity familyStudentEntity, CurrentAccountInfoEntity currentAccountInfoEntity) {
        SharePreferencesManagers.INSTANCE.setAppPluginUpdateTime(0L);
        if (currentAccountInfoEntity != null) {
            SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(currentAccountInfoEntity));
            SharePreferencesManagers.INSTANCE.setTenantId(currentAccountInfoEntity.tenantId);
            SharePreferencesManagers.INSTANCE.setAccountId(currentAccountInfoEntity.accountId);
            SharePreferencesManagers.INSTANCE.setClassId(familyStudentEntity.classId);
        }
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsCount("0");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto("");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(false);

        SharePreferencesManagers.INSTANCE.setSchoolName(familyStudentEntity.schoolName);
        SharePreferencesManagers.INSTANCE.setStudentId(familyStudentEntity.studentId);
        SharePreferencesManagers.INSTANCE.setStudentName(familyStudentEntity.getStudentName());
        SharePreferencesManagers.INSTANCE.setClassName(Objects.toString(familyStudentEntity.studentGrade, "") + Objects.toString(familyStudentEntity.studentClass, ""));

        CommonUtils.initDb();

        pb.setVisibility(View.GONE);

        CommonUtils.goToMain(this, new Intent());
        Intent intent1 = CommonUtils.getH5Activity(
                H5Activity.this
                , packageName
                , CommonUtils.moduleMessageUrl(packageName) + target);
        intent1.putExtra("home_tag", true);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("pushMessage", true);
        intent1.putExtra("message_id", messageId);
        intent1.putExtra("tenantId", SharePreferencesManagers.INSTANCE.getTenantId());
        intent1.putExtra("studentId", SharePreferencesManagers.INSTANCE.getStudentId());
        intent1.putExtra("target", target);
        intent1.putExtra("actionType", actionType);
        startActivity(intent1);
        isTabH5Activity = true;
        finish();
    }

    /**
     * 初始化网络变化监听
     */
    private void initReceiver() {
        // The null check means the receiver is registered at most once per instance. onDestroy
        // unregisters it only if it was created.
        if (netWorkChangeReceiver == null) {
            netWorkChangeReceiver = new YxNetWorkChangeReceiver();
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            netWorkChangeReceiver.setWeb(webView, this);
            registerReceiver(netWorkChangeReceiver, filter);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the WebView's history and state before the base class restores the rest.
        webView.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initWebView() {
        webView.setNetworkAvailable(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new YxWebViewClient(cfg));
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Debugging is turned off here and turned on again below when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(false);

        // Each package gets its own app cache path. The cache is cleared on every creation and
        // capped at 1024*1024*5 = 5,242,880 bytes.
        webView.getSettings().setAppCachePath(pathConfigure.getWebviewCachePath(cfg.getPackgeName()));
        webView.clearCache(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);

        webView.setWebContentsDebuggingEnabled(false);
        // 允许本地文件页面访问其它来源的内容
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the bar is hidden through a post on the bar's own queue, keeping
                // the change on the UI thread.
                if (newProgress == 100) {
                    pb.post(() -> pb.setVisibility(View.GONE));
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Nonzero when FLAG_DEBUGGABLE is set in the application flags.
        boolean bl = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (bl) {
            webView.setWebContentsDebuggingEnabled(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Failures in the bridge are logged so that the base class and UMShareAPI still
            // receive the result. That includes a null cfg when the switch path was taken.
            cfg.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "onActivityResult");
        }
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(H5Activity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载应用
     */
    private void loadData() {
        String path = null;
        try {
            path = bundleManager.getBundlePath(packageName);
            if (!isInsideBundle(path, url)) {
                Timber.tag(TAG).e("webview url outside bundle: %s", url);
                return;
            }
            final String loadUrl = "file://" + path + url;
            Timber.tag(TAG).i("webivew load url" + loadUrl);
            webView.postDelayed(() -> webView.loadUrl(loadUrl), 200);

            testH5Interface();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the url at the first '?' or '#', decodes it, turns backslashes into slashes, and
     * canonicalises it against the canonical base. It returns true when the page equals the base
     * or lies under base plus separator. With base "/b/app", "index.html#" gives
     * "/b/app/index.html" (true) and "../x.html?a" gives "/b/x.html" (false). Requiring the
     * separator keeps "/b/app2" from matching "/b/app". A null url returns false.
     */
    private boolean isInsideBundle(String basePath, String relativeUrl) throws IOException {
        if (relativeUrl == null) {
            return false;
        }
        int end = relativeUrl.length();
        int query = relativeUrl.indexOf('?');
        int hash = relativeUrl.indexOf('#');
        if (query >= 0 && query < end) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        String pagePath = Uri.decode(relativeUrl.substring(0, end)).replace('\\', '/');
        String base = new File(basePath == null ? "" : basePath).getCanonicalPath();
        String page = new File(base, pagePath).getCanonicalPath();
        return page.equals(base) || page.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The wake lock is released first so the screen is not held on after the screen closes.
        if (mWl != null) {
            mWl.release();
            mWl = null;
        }

        if (cfg != null) {
            // The bridge's database is closed before onFinish, and cfg is cleared afterwards so
            // later callbacks see null.
            cfg.getDbHelper().close();
            this.cfg.onFinish();
            cfg = null;
        }
        if (null != webView) {
            webView.destroy();
            // Destroying the WebView also stops the application-wide location service when one
            // exists.
            if (YxOaApplication.locationService != null) {
                YxOaApplication.locationService.stop();
            }
        }
        if (null != netWorkChangeReceiver) {
            unregisterReceiver(netWorkChangeReceiver);
        }
        // The finish event goes out only when this is the last H5Activity tracked by ActManager.
        // Usage data (app key, action type, start and end time) is attached unless this screen was
        // replaced by a child switch.
        if (!hasH5()) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "event_h5_finish");

            if (!isTabH5Activity) {
                H5FinishParams h5FinishParams = new H5FinishParams();
                h5FinishParams.setActionType(actionType);
                h5FinishParams.setAppKey(packageName);
                h5FinishParams.setStartDate(startTime);
                h5FinishParams.setEndDate(new Date());
                bundle.putSerializable("data", h5FinishParams);
            }
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        webView.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns true as soon as ActManager lists any H5Activity other than this one.
     */
    private boolean hasH5() {
        boolean remain = false;
        for (BaseAct act : ActManager.getInstance().getBaseActivties()) {
            if (act instanceof H5Activity && act != this) {
                remain = true;
                break;
            }
        }
        return remain;
    }

    private int H5Count() {
        // Counts every H5Activity that ActManager lists, this one included.
        int count = 0;
        for (BaseAct act : ActManager.getInstance().getBaseActivties()) {
            if (act instanceof H5Activity) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onResume() {
        // The page's resume hook is called before the base class runs its resume handling.
        webView.loadUrl("javascript:_android_on_resume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Posted before super.onPause, which unregisters this screen's handler from HandlerCenter.
        HandlerCenter.createEvent("event_h5_pause", "123456");
        super.onPause();
    }

    @Override
    public void clockin(String jsonText) {
    }

    @Override
    public void onEvent(String key, String msg) {
        // Title keys are handled here and do not reach cfg or the base class. A null or empty text
        // hides the title bar. All other keys go to cfg first, with errors logged, and then to
        // ParentActivity.
        if (key.equals("title_text")) {
            if (msg == null || msg.isEmpty()) {
                commonTitleView.setVisibility(View.GONE);
            } else {
                commonTitleView.setTiteText(msg);
                commonTitleView.setVisibility(View.VISIBLE);
            }
            return;
        } else if (key.equals("close_title_text")) {
            if (msg == null || msg.isEmpty()) {
                commonTitleView.setVisibility(View.GONE);
            } else {
                commonTitleView.setTiteText(msg);
                commonTitleView.setVisibility(View.VISIBLE);
            }
            isClose = true;
            return;
        } else if (key.equals("hide_title")) {
            commonTitleView.setVisibility(View.GONE);
            return;
        }
        try {
            cfg.onEvent(key, msg);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "onEvent");
        }

        super.onEvent(key, msg);
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        // The event's "key_event" value selects the action. An event_screen message keeps the
        // screen awake while isOpen is true and releases the lock otherwise.
        super.onEvent(myEvent);

        Bundle bundle = myEvent.getBundle();
        Object value = bundle.get("key_event");
        if (value.equals("event_screen")) {
            boolean isOpen = bundle.getBoolean("isOpen");
            if (isOpen) {
                if (mWl == null) {
                    PowerManager mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // A dim wake lock keeps the screen on but lets it dim.
                    mWl = mPm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag");
                    mWl.setReferenceCounted(false);
                }
                mWl.acquire();
            } else {
                if (mWl != null) {
                    mWl.release();
                    mWl = null;
                }
            }
        } else if (value.equals("app_update_end")
                && bundle.get("key_app_update_end").equals("YX_READING_STUDENT_APP")) {
            // After the reading app is updated, the page is hidden, reloaded and shown again after
            // 1000 ms with the progress bar visible, so the reload is not seen half drawn.
            webView.setVisibility(View.INVISIBLE);
            webView.reload();
            webView.postDelayed(() -> webView.setVisibility(View.VISIBLE), 1000L);
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: after a close_title_text event, finish. The reading app always handles back
        // in the page. With WebView history, the page's handler is called if defined, otherwise
        // history.back. With nothing to go back to, finish.
        if (isClose) {
            finish();
        } else if (packageName.equals("YX_READING_STUDENT_APP")) {
            webView.loadUrl("javascript:_android_on_back_pressed()");
        } else if (webView.canGoBack()) {
            webView.loadUrl("javascript:(window._android_on_back_pressed)?_android_on_back_pressed():window.history.back()");
        } else {
            finish();
        }
    }

    private void testH5Interface() {
    }
}
