/*
 * Robolectric tests that drive the app's leave plugin page end to end. Each test logs in through
 * the host app, waits until the plugin's index.html is deployed, taps its home card and builds
 * H5Activity from the intent the app started. The tests then call the page's bridge services
 * directly, through the Config object registered as _android_context on the inner system WebView.
 * They read each answer from the last URL that WebView loaded, usually a
 * javascript:_android_on_... call whose token is traded for JSON through getData. Every controller
 * a test builds goes into the shared OPENED list and is torn down after the test, and the main
 * looper only moves when a test advances it with idle or idleFor.
 */
package com.garlerel;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.storage.KVStorageService;
import com.garlerel.h5frame.attendance.AttendanceManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.NetworkManager;
import com.garlerel.h5frame.page.PageManager;
import com.garlerel.h5frame.pay.PayManager;
import com.garlerel.h5frame.phone.PhoneManager;
import com.garlerel.h5frame.student.StudentContextManager;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    /**
     * Plugin key of the leave page, used both to find its deploy directory and to match its URL.
     */
    static final String LEAVE = "YX_XC_LEAVE-STUDENT_APP";

    /** Pages opened by a test, closed after it so that none is left listening for events. */
    static final List<ActivityController<? extends android.app.Activity>> OPENED = new ArrayList<>();

    /**
     * Runs after every test, so pages from one test cannot answer events raised in the next.
     */
    @After
    public void closePages() {
        closeAll();
    }

    /**
     * Tears down every recorded controller in lifecycle order, pause, then stop, then destroy.
     */
    static void closeAll() {
        for (ActivityController<? extends android.app.Activity> c : OPENED) {
            try {
                // A controller the test already destroyed, like the first page in the service
                // test, throws here, and the catch lets the loop go on to the rest.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        // Emptied so the next test does not tear the same controllers down a second time.
        OPENED.clear();
    }

    @Test
    public void leaveCardOpensThePluginWithItsTitleBackKeyAndPageCallbacks() throws Exception {
        // The page must be loaded from the deploy directory with a trailing hash, or the assertion
        // reports the URL it found.
        ActivityController<H5Activity> controller = openLeaveController("13800000002");
        H5Activity h5 = controller.get();
        assertTrue(lastUrl(h5), lastUrl(h5).endsWith("/deploy/" + LEAVE + "/index.html#"));

        PageManager page = (PageManager) bridge(h5).getService("pageManager");
        page.showTitle("请假申请");
        // Lets the posted title change run before its visibility is read.
        idle();
        View title = h5.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(AppRun.texts(title).contains("请假申请"));
        page.hideTitle();
        idle();
        assertEquals(View.GONE, title.getVisibility());

        // A pause followed by a resume is what makes the activity tell the page through
        // _android_on_resume.
        controller.pause();
        controller.resume();
        idle();
        assertEquals("javascript:_android_on_resume()", lastUrl(h5));

        ConnectivityManager cm = (ConnectivityManager) h5.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Fakes a disconnected mobile network and broadcasts the change; the page is expected to
        // hear it with the argument 3.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        h5.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals("javascript:_android_network_change(3)", lastUrl(h5));

        // After showCloseTitle, the back key is expected to finish the activity itself.
        page.showCloseTitle("关闭");
        idle();
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void messageOfTheOtherChildSwitchesChildAndReopensThePage() throws Exception {
        // This account has more than one child, so login leads to the child picker rather than
        // straight to the main tab.
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "13800000081", "abc123");
        ActSelectChild select = AppRun.awaitStart(ActSelectChild.class);
        RecyclerView rows = select.findViewById(R.id.rv_select_school);
        // A one-slot array lets the polling lambda hand the found row back out.
        View[] row = new View[1];
        // Rows appear only after the list is filled, so this polls until the named child's row
        // exists.
        AppRun.waitUntil("child rows", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (AppRun.texts(rows.getChildAt(i)).contains("周小明")) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.ll_select_school_item_view).performClick();
        ActMainTab main = AppRun.awaitStart(ActMainTab.class);
        // Picking that row stores 6081 as the current student.
        assertEquals(6081L, (long) SharePreferencesManagers.INSTANCE.getStudentId());
        // Id of the account's other child, passed as the last argument when the message page is
        // built.
        String other = "6082";
        awaitDeployed(main, LEAVE);
        Intent message = CommonUtils.getH5Activity(main, LEAVE, CommonUtils.moduleMessageUrl(LEAVE) + "leave-7",
                "2001", "leave-7", "9901", other);
        // as the push presenter opens a message
        message.putExtra("pushMessage", true);
        // Together with pushMessage, marks the page as opened from a message, which is what
        // triggers the switch prompt.
        message.putExtra("message_id", 9901L);
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, message).setup();
        OPENED.add(controller);
        H5Activity h5 = controller.get();
        // A message for a child other than the current one shows a dialog first; accepting it
        // switches the child and finishes this page.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("child switched", () -> h5.isFinishing());
        assertEquals(Long.parseLong(other), SharePreferencesManagers.INSTANCE.getStudentId());
        // The reopened page is the H5Activity the app started after the switch, and it must still
        // carry the message id.
        H5Activity reopened = start(H5Activity.class);
        assertNotNull(reopened);
        // The extra is stored as a long, so it is compared as text.
        assertEquals("9901", String.valueOf(reopened.getIntent().getExtras().get("message_id")));
        idle();
        assertTrue(lastUrl(reopened), lastUrl(reopened).contains("/deploy/" + LEAVE + "/"));
    }

    @Test
    public void pageReachesEveryServiceAndGetsAnswersThroughItsCallbacks() throws Exception {
        ActivityController<H5Activity> controller = openLeaveController("13800000002");
        H5Activity h5 = controller.get();
        Config cfg = bridge(h5);
        for (String name : new String[]{"pageManager", "mediaManager", "ajaxClient", "storageManager", "sessionManager",
                "baiduManager", "OrganizationManager", "StudentContextManager", "shareManager", "payManager",
                "phoneManager", "permissionManager"}) {
            // The name is the assertion message, so a failure shows which service is missing.
            assertNotNull(name, cfg.getService(name));
        }

        // ajax: a form POST to the school's api, answered through _android_on_ajax_result and getData
        NetworkManager ajax = (NetworkManager) cfg.getService("ajaxClient");
        // The request is a JSON text with url and body, and the answer arrives through a callback
        // carrying the same token, t1.
        ajax.request("t1", JSON.toJSONString(new JSONObject()
                .fluentPut("url", cfg.getApiPath() + "v1.0/inquireFamilyStudentListAccount.json")
                .fluentPut("body", "sessionUuid=" + SharePreferencesManagers.INSTANCE.getSessionUuid())));
        AppRun.waitUntil("ajax answer", () -> "javascript:_android_on_ajax_result(\"t1\");".equals(lastUrl(h5)));
        JSONObject event = JSON.parseObject(ajax.getData("t1")).getJSONArray("data").getJSONObject(0);
        assertEquals("success", event.getString("flag"));
        assertTrue(event.getJSONObject("response").getString("content").contains("李乐乐"));
        // A second read of the same token gives an empty string, so each answer can be read only
        // once.
        assertEquals("", ajax.getData("t1"));

        // the student's context
        StudentContextManager student = (StudentContextManager) cfg.getService("StudentContextManager");
        // These values come from the logged-in account's selected child.
        assertEquals(6003L, student.getStudentId());
        assertEquals(3003L, student.getClassId());
        assertEquals("李乐乐", student.getStudentName());

        // phone version
        PhoneManager phone = (PhoneManager) cfg.getService("phoneManager");
        phone.getVersion();
        idle();
        String versionCall = lastUrl(h5);
        assertTrue(versionCall, versionCall.startsWith("javascript:_android_on_version_result("));
        // Pulls the token out of the callback with or without quotes; for example
        // javascript:_android_on_version_result("v1"); gives v1.
        String token = versionCall.replaceAll(".*\\(\"?([^\")]*)\"?\\).*", "$1");
        assertTrue(phone.getData(token).contains("SDK_INT"));
        // Dialling only starts an ACTION_DIAL intent with a tel: URI; nothing is called.
        phone.makePhoneCall("13900000101");
        Intent dial = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());

        // location from the location stand-in
        shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AttendanceManager location = (AttendanceManager) cfg.getService("baiduManager");
        // with no fix, the page's first request is answered as failed
        location.startLocation();
        // Three seconds of looper time with no fix set is enough for the fail callback to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(lastUrl(h5), lastUrl(h5).startsWith("javascript:_android_on_location_fail("));
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        fix.setAddrStr("城东实验小学");
        // A static test fix, so the finally block clears it to keep later tests from seeing it.
        LocationClient.setTestLocation(fix);
        try {
            location.startLocation();
            AppRun.waitUntil("location", () -> lastUrl(h5).startsWith("javascript:_android_on_location_result("));
            String where = location.getData(tokenOf(lastUrl(h5)));
            JSONObject loc = JSON.parseObject(where).getJSONArray("data").getJSONObject(0);
            assertEquals("31.3", loc.getString("latitude"));
            assertEquals("城东实验小学", loc.getString("userLocation"));

            // after two fixes, a request that finds none at first is retried, not failed at once
            location.startLocation();
            // Waits until the second request's data is not empty before the fix is taken away.
            AppRun.waitUntil("second location", () -> !location.getData(tokenOf(lastUrl(h5))).isEmpty());
            LocationClient.setTestLocation(null);
            location.startLocation();
            // 500 ms is well short of the 3 s seen earlier, and the last load must still be a
            // result call, so no fail arrived in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(lastUrl(h5), lastUrl(h5).startsWith("javascript:_android_on_location_result("));
        } finally {
            LocationClient.setTestLocation(null);
        }

        // a page closed while its request runs leaves the next page's request to be answered
        controller.pause().stop().destroy();
        // Built from the same intent, so the new page loads the same plugin.
        ActivityController<H5Activity> next = Robolectric.buildActivity(H5Activity.class, h5.getIntent()).setup();
        OPENED.add(next);
        ((AttendanceManager) bridge(next.get()).getService("baiduManager")).startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(lastUrl(next.get()), lastUrl(next.get()).startsWith("javascript:_android_on_location_fail("));
    }

    @Test
    public void paymentsEndUnpaidAndFailedAjaxIsReportedAsFail() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        Config cfg = bridge(h5);
        PayManager pay = (PayManager) cfg.getService("payManager");
        // An ordinary order id ends in an error status.
        pay.wxPay("order-1");
        AppRun.waitUntil("wx pay answer", () -> lastUrl(h5).startsWith("javascript:_pay_status("));
        assertEquals("javascript:_pay_status(\"error\");", lastUrl(h5));
        // a bill of the account's child reaches the wallet, which ends it unpaid
        pay.wxPay("BILL-6003-202612");
        // Polls until the previous error status is no longer the last load, because it stays there
        // until a new answer replaces it.
        AppRun.waitUntil("wallet answer", () -> !lastUrl(h5).endsWith("(\"error\");"));
        assertEquals("javascript:_pay_status(\"未安装微信或微信版本过低\");", lastUrl(h5));
        pay.aliPay("app_id=1&biz_content=x");
        idle();
        assertEquals("javascript:_pay_status(\"未安装支付宝\");", lastUrl(h5));

        NetworkManager ajax = (NetworkManager) cfg.getService("ajaxClient");
        // A path the local backend does not serve must come back with the fail flag, not go
        // unanswered.
        ajax.request("t2", "{\"url\":\"http://127.0.0.1:" + AppRun.PORT + "/no/such.json\",\"body\":\"\"}");
        AppRun.waitUntil("failed ajax", () -> "javascript:_android_on_ajax_result(\"t2\");".equals(lastUrl(h5)));
        assertEquals("fail", JSON.parseObject(ajax.getData("t2")).getJSONArray("data").getJSONObject(0).getString("flag"));
        // A request with no url is also answered, with the fail flag.
        ajax.request("t3", "{\"body\":\"a=1\"}");
        AppRun.waitUntil("no url", () -> "javascript:_android_on_ajax_result(\"t3\");".equals(lastUrl(h5)));
        assertEquals("fail", JSON.parseObject(ajax.getData("t3")).getJSONArray("data").getJSONObject(0).getString("flag"));
    }

    @Test
    public void pageDownloadsAFileOnceAndIsAnsweredFromTheCacheAfter() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        Config cfg = bridge(h5);
        NetworkManager ajax = (NetworkManager) cfg.getService("ajaxClient");
        // The URL of a file the backend serves, built on the file server path.
        String url = cfg.getFsPath() + "v1.0/downloadFile.file?fileUuid=bundle-" + LEAVE + "-1.0.0";
        ajax.download("d1", url);
        AppRun.waitUntil("download", () -> "javascript:_android_on_download_complete(\"d1\");".equals(lastUrl(h5)));
        JSONObject done = JSON.parseObject(ajax.getData("d1")).getJSONArray("data").getJSONObject(0);
        assertEquals(url, done.getString("sourceUrl"));
        File file = new File(done.getString("filePath"));
        // The downloaded bytes must match what the backend holds for that file id.
        assertTrue(java.util.Arrays.equals(AppRun.backend().file("bundle-" + LEAVE + "-1.0.0"),
                java.nio.file.Files.readAllBytes(file.toPath())));

        // the file is recorded for its url just after the page hears of it
        AppRun.waitUntil("download recorded", () -> KVStorageService.get(h5, "download_cache", url) != null);
        // The second download of the same URL must return the first file's path without fetching
        // it again.
        ajax.download("d2", url);
        AppRun.waitUntil("cached download", () -> "javascript:_android_on_download_complete(\"d2\");".equals(lastUrl(h5)));
        assertEquals(file.getAbsolutePath(), JSON.parseObject(ajax.getData("d2")).getJSONArray("data").getJSONObject(0).getString("filePath"));
    }

    // ------------------------------------------------------------------ the host's part for a page

    /** Logs in, waits for the home screen's plugins, taps the leave card and starts the plugin page. */
    static H5Activity openLeave(String account) throws Exception {
        return openLeaveController(account).get();
    }

    /**
     * Builds the leave page for the given account and returns its controller, so callers can drive
     * its lifecycle.
     */
    static ActivityController<H5Activity> openLeaveController(String account) throws Exception {
        ActMainTab main = AppRun.loginToMain(account, "abc123");
        awaitDeployed(main, LEAVE);
        AppRun.click(main, R.id.plugin3);
        Intent next = AppRun.awaitStarted(H5Activity.class);
        // The card is expected to start the page with actionType 3; an intent without that extra
        // reads as 0 and fails here.
        assertEquals(3, next.getIntExtra("actionType", 0));
        // setup takes the activity through create, start and resume before the page load is let
        // run.
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, next).setup();
        OPENED.add(controller);
        idle();
        return controller;
    }

    /** Starts the activity of this type the app asked for last, keeping it to close after the test. */
    static <T extends android.app.Activity> T start(Class<T> type) {
        // Returns null when the app started no activity of this type, so callers assert on the
        // result.
        Intent next = AppRun.nextStarted(type);
        if (next == null) {
            return null;
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Waits until the plugin's index.html exists under its deploy directory, as PathConfigure
     * resolves it for this key.
     */
    static void awaitDeployed(android.content.Context ctx, String key) throws InterruptedException {
        File deployed = new File(new PathConfigure(ctx).getDeployFileDir(key), "index.html");
        AppRun.waitUntil(key + " deployed", deployed::isFile);
    }

    /** Runs what the main looper has, past the page's 200 ms load delay. */
    static void idle() {
        // 300 ms covers the 200 ms delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The system WebView inside the X5 one, where the page's loads arrive. */
    static android.webkit.WebView inner(View view) {
        // Depth-first search that returns the first system WebView found, or null when the tree
        // holds none.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = inner(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string when nothing has loaded yet, so callers can use equals and
     * startsWith without a null check.
     */
    static String lastUrl(H5Activity h5) {
        String url = shadowOf(inner(h5.findViewById(R.id.webview))).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** The object the page knows as _android_context. */
    static Config bridge(H5Activity h5) {
        // Fails with a ClassCastException if the registered object is not a Config.
        return (Config) shadowOf(inner(h5.findViewById(R.id.webview))).getJavascriptInterface("_android_context");
    }

    /** The token in a javascript:_android_on_x("token") call. */
    static String tokenOf(String call) {
        // For javascript:_android_on_location_result("k9"); the token starts after the first quote
        // and ends at the next, giving k9; a call with no quotes makes substring throw.
        int start = call.indexOf('"') + 1;
        return call.substring(start, call.indexOf('"', start));
    }
}
