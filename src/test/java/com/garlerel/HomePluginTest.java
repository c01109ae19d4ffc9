/*
 * Robolectric tests for the home screen's plugin tiles and their packages. Tests log in through
 * AppRun.loginToMain, wait until the backend's packages are downloaded and deployed, then click
 * tiles and check the H5Activity intent that follows. The deployed helper looks for
 * package_meta.json in a plugin's deploy folder, and myAppKeys reads the stored plugin list.
 * Backend.withholdFile makes the backend hold back the leave package to exercise the failure
 * paths, and each test that turns it on turns it off again in a finally block so later tests still
 * get the package.
 */
package com.garlerel;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.stubs.backend.Backend;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.homepage.activity.ActActiveMoreProducts;
import com.garlerel.yxsmarteducationlibrary.main.homepage.activity.ActProductsActived;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.MyAppBeans;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsManager;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.UnzipService;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePluginTest {

    /** One child: 李乐乐, 一年级3班 of 城东第二小学 (tenant 2002: platform, leave, my bill; no order food). */
    private static final String ACCOUNT = "13800000002";
    /**
     * App key of the leave plugin, whose tile is the third one (plugin3, labelled by key3).
     */
    private static final String LEAVE = "YX_XC_LEAVE-STUDENT_APP";
    /** The stand-in's stored package of the leave plugin (stubs/backend/bundles/…/package_meta.json version). */
    private static final String LEAVE_PACKAGE = "bundle-YX_XC_LEAVE-STUDENT_APP-1.0.0";

    @Test
    public void homeShowsTheChildAndOpensAPluginOnceItsPackageIsThere() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        assertEquals("城东第二小学", AppRun.text(main, R.id.schoolNameText));
        assertEquals("李乐乐", AppRun.text(main, R.id.studentNameText));

        // A click before deployment shows a not-ready toast instead of opening the page, so the
        // wait comes first.
        AppRun.waitUntil("leave package downloaded and deployed", () -> deployed(LEAVE));
        AppRun.click(main, R.id.plugin3);
        Intent page = AppRun.awaitStarted(H5Activity.class);
        assertEquals(LEAVE, page.getStringExtra("package"));
        // The intent carries the plugin key and an actionType of 3, while 0 is what getIntExtra
        // gives if the extra is missing.
        assertEquals(3, page.getIntExtra("actionType", 0));
    }

    @Test
    public void missingOrFailedPackagesShowTheCodesMessagesUntilAPullToRefreshGetsThem() throws Exception {
        Backend backend = AppRun.backend();
        // The package stays withheld until the finally block, so the first download fails.
        backend.withholdFile(LEAVE_PACKAGE, true);
        ActMainTab main;
        try {
            main = AppRun.loginToMain(ACCOUNT, "abc123");
            TextView leave = main.findViewById(R.id.key3);
            // The tile's label changes to the failure text once the fetch has failed.
            AppRun.waitUntil("download failure shown", () -> "插件下载失败".contentEquals(leave.getText()));

            AppRun.click(main, R.id.plugin3);
            AppRun.waitUntil("not-ready message", () -> "下载中..请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // Order food is not among this school's plugins.
            AppRun.click(main, R.id.plugin1);
            AppRun.waitUntil("no-permission message", () -> "无权限".equals(ShadowToast.getTextOfLatestToast()));
            // Neither click may start a page.
            assertNull(awaitStartedOrNull(H5Activity.class));
        } finally {
            backend.withholdFile(LEAVE_PACKAGE, false);
        }

        // The refresh comes after the package has been released again, so this fetch can succeed.
        pullToRefresh(main.findViewById(R.id.homeSwipeRefreshLayout));
        TextView leave = main.findViewById(R.id.key3);
        // The label goes back to the plugin's name once the package is deployed.
        AppRun.waitUntil("package fetched on refresh", () -> deployed(LEAVE) && "请假".contentEquals(leave.getText()));
        AppRun.click(main, R.id.plugin3);
        assertEquals(LEAVE, AppRun.awaitStarted(H5Activity.class).getStringExtra("package"));
    }

    @Test
    public void theAccountsPluginListIsKeptForTheMessageScreens() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        // A TreeSet makes the comparison ignore order, and the stored list must hold exactly these
        // three keys.
        Set<String> expected = new TreeSet<>(Arrays.asList("YX_PLATFORM_APP", LEAVE, "YX_MYBILL_APP"));
        AppRun.waitUntil("my apps stored", () -> expected.equals(myAppKeys()));
    }

    @Test
    public void bundlesShippedInTheAppAreDeployedAtStartAndOpenWithoutADownload() throws Exception {
        Backend backend = AppRun.backend();
        LoginActivity login = AppRun.openLogin();
        // Opening the login screen starts UnzipService, but Robolectric only records the start, so
        // the test builds the service and runs its start command itself.
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(UnzipService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UnzipService.class, service).create().startCommand(0, 1);

        // Bundles ship as zips under assets/bundles, and each zip's name without .zip is the app
        // key that is checked.
        String[] shipped = AppRun.app().getAssets().list("bundles");
        assertTrue(shipped.length > 0);
        AppRun.waitUntil("every shipped bundle deployed", () -> {
            for (String zip : shipped) {
                // indexOf takes the first ".zip", so a name such as X.zip gives X.
                if (!deployed(zip.substring(0, zip.indexOf(".zip")))) return false;
            }
            return true;
        });
        assertEquals("请假", CommonUtils.moduleMessageTitle(LEAVE));

        // With the download withheld, the leave page can only open from the shipped bundle.
        backend.withholdFile(LEAVE_PACKAGE, true);
        try {
            AppRun.passwordLogin(login, ACCOUNT, "abc123");
            ActMainTab main = AppRun.awaitStart(ActMainTab.class);
            AppRun.waitUntil("plugin list loaded", () -> myAppKeys().contains(LEAVE));
            AppRun.click(main, R.id.plugin3);
            assertEquals(LEAVE, AppRun.awaitStarted(H5Activity.class).getStringExtra("package"));
            assertEquals("请假", AppRun.text(main, R.id.key3));
        } finally {
            backend.withholdFile(LEAVE_PACKAGE, false);
        }
    }

    @Test
    public void productScreensOpenAsTheirCallersStartThem() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        // ActionStart is the static starter that callers use, and follow picks up the activity it
        // started.
        ActActiveMoreProducts.ActionStart(main);
        ActActiveMoreProducts more = AppRun.follow(ActActiveMoreProducts.class);
        RecyclerView list = more.findViewById(R.id.rv_active_more_products);
        AppRun.waitUntil("products listed", () -> list.getAdapter().getItemCount() > 0);
        // Idling lets the RecyclerView lay out its items, so a holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(AppRun.follow(ActProductsActived.class));
    }

    // ------------------------------------------------------------------ helpers

    private static Set<String> myAppKeys() {
        // blockingFirst waits for the first list the observable emits.
        List<MyAppBeans> apps = PluginsManager.getMyAppList().blockingFirst();
        Set<String> keys = new TreeSet<>();
        for (MyAppBeans a : apps) keys.add(a.getAppKey());
        return keys;
    }

    private static boolean deployed(String appKey) {
        // A plugin counts as deployed once its package_meta.json exists.
        return new File(new PathConfigure(AppRun.app()).getDeployFileDir(appKey), "package_meta.json").isFile();
    }

    /**
     * A pull on the page: what the widget does when a finger pulls past its threshold (it calls its
     * refresh listener). The drag itself can't finish here, as its animation needs drawn frames.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is the widget's private field holding its refresh listener, read by
        // reflection.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) first puts the widget in the state a real pull leaves it in, before
        // the listener runs.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStartedOrNull(Class<?> type) {
        // Idling first lets the work queued by earlier clicks run, and then the next started
        // activity of the type is returned, or null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.nextStarted(type);
    }
}
