/*
 * Robolectric tests for page storage and for plugin bundle updates. The first test writes items
 * through the bridge's storage service on the leave page and opens a second plugin, BILL, with the
 * page manager. It checks that each plugin sees only its own items, even after the leave page is
 * closed and opened again. The update tests put the device on version 0.9 of the leave plugin with
 * makeOlder and then deploy 1.0.0, either through AppBundleTask, which fetches from the backend,
 * or through LocalUpdateManager.unzipUpdate on a zip already in the update folder. They then
 * compare versions and MD5s with serverMd5.
 */
package com.garlerel;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.appupdate.LocalUpdateManager;
import com.garlerel.h5frame.appupdate.UpdateManager;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.page.PageManager;
import com.garlerel.h5frame.storage.SessionService;
import com.garlerel.h5frame.storage.StorageService;
import com.garlerel.yxsmarteducationlibrary.db.entity.PlugApps;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleTask;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppListResult;
import com.garlerel.yxsmarteducationlibrary.utils.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;

import static com.garlerel.H5BridgeTest.LEAVE;
import static com.garlerel.H5BridgeTest.bridge;
import static com.garlerel.H5BridgeTest.idle;
import static com.garlerel.H5BridgeTest.lastUrl;
import static com.garlerel.H5BridgeTest.openLeave;
import static com.garlerel.H5BridgeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5StorageTest {

    /**
     * App key of the second plugin, used to show that storage is kept apart per plugin.
     */
    static final String BILL = "YX_MYBILL_APP";

    @After
    public void closePages() {
        H5BridgeTest.closeAll();
    }

    @Test
    public void pageStorageIsKeptPerPluginAndOutlivesThePage() throws Exception {
        H5Activity leave = openLeave("13800000002");
        StorageService storage = (StorageService) bridge(leave).getService("storageManager");
        SessionService session = (SessionService) bridge(leave).getService("sessionManager");
        // The session service reports the same session uuid that the app keeps in its preferences.
        assertEquals(SharePreferencesManagers.INSTANCE.getSessionUuid(), session.getCurrentSessionUuid());
        storage.setItem("draft", "12月3日 病假");
        // Setting the same key twice overwrites it, so getItem returns the later value.
        storage.setItem("draft", "12月4日 事假");
        storage.setItem("days", "1");
        assertEquals("12月4日 事假", storage.getItem("draft"));

        // another plugin, opened from this page, sees none of it
        ((PageManager) bridge(leave).getService("pageManager")).loadBundle(BILL, "index.html#");
        // loadBundle starts a new H5Activity, and start picks up that activity so its bridge can
        // be used.
        H5Activity bill = start(H5Activity.class);
        idle();
        // The URL ends in BILL's deploy folder, so the page manager routed to that plugin's files.
        assertTrue(lastUrl(bill), lastUrl(bill).endsWith("/deploy/" + BILL + "/index.html#"));
        StorageService billStorage = (StorageService) bridge(bill).getService("storageManager");
        assertNull(billStorage.getItem("draft"));
        billStorage.setItem("draft", "账单");

        // the leave page closes (its database with it); opened again, it reads what it stored
        ((PageManager) bridge(leave).getService("pageManager")).close();
        // closeAll closes the bill page as well, yet billStorage, taken before, is still read at
        // the end.
        H5BridgeTest.closeAll();
        ((PageManager) bridge(bill).getService("pageManager")).loadBundle(LEAVE, "index.html#");
        H5Activity again = start(H5Activity.class);
        idle();
        StorageService againStorage = (StorageService) bridge(again).getService("storageManager");
        assertEquals("12月4日 事假", againStorage.getItem("draft"));
        againStorage.removeItem("draft");
        assertNull(againStorage.getItem("draft"));
        assertEquals("1", againStorage.getItem("days"));
        // clear removes the remaining items of this plugin only, and the bill plugin's draft
        // survives.
        againStorage.clear();
        assertNull(againStorage.getItem("days"));
        assertEquals("账单", billStorage.getItem("draft"));
    }

    @Test
    public void olderPluginIsUpdatedFromTheServerAndItsZipMatchesTheServersMd5() throws Exception {
        openLeave("13800000002");
        H5BridgeTest.closeAll();
        PathConfigure paths = new PathConfigure(AppRun.app());
        makeOlder(paths);

        // The task runs on its own thread: the deployed version is polled first, and join then
        // waits at most 10 s for the thread to end.
        Thread task = new Thread(new AppBundleTask(AppRun.app(), LEAVE, "", false, "1.0.0", ""));
        task.start();
        AppRun.waitUntil("plugin updated", () -> "1.0.0".equals(new BundleManager(AppRun.app()).getAppVersion(LEAVE)));
        task.join(10000);
        // The version recorded by UpdateManager gets its own wait, since it is polled separately
        // from the deployed files.
        AppRun.waitUntil("update recorded", () -> "1.0.0".equals(new UpdateManager(AppRun.app()).inquireApp(LEAVE).getVersion()));
        File installed = new File(paths.getInstalledPackagePath(), LEAVE + ".zip");
        // The installed zip is compared with an MD5 computed here from the backend's bytes.
        assertEquals(serverMd5(), MD5Utils.getFileMD5(installed));
    }

    @Test
    public void updateZipWhoseMd5DiffersFromTheListIsNotDeployed() throws Exception {
        openLeave("13800000002");
        H5BridgeTest.closeAll();
        PathConfigure paths = new PathConfigure(AppRun.app());
        makeOlder(paths);
        // A plugin list carrying the genuine MD5 as its hash is stored for the student, so
        // unzipUpdate has a hash to check the zip against.
        AppListResult listed = new AppListResult();
        listed.setAppKey(LEAVE);
        listed.setLatestVersion("1.0.0");
        listed.setHash(serverMd5());
        PlugApps apps = new PlugApps();
        apps.setEmployeeId(SharePreferencesManagers.INSTANCE.getStudentId());
        apps.setAppContents(JsonUtil.toJSON(Collections.singletonList(listed)));
        YxDbUtils.getYxEducationDbHelper().insertOrUpdate(apps);

        // The update zip is named appKey_version.zip in the update package path.
        File update = new File(PathConfigure.getUpdatePackagePath(), LEAVE + "_1.0.0.zip");
        update.getParentFile().mkdirs();
        byte[] genuine = AppRun.backend().file("bundle-" + LEAVE + "-1.0.0");
        byte[] tampered = genuine.clone();
        // XOR with 0x55 flips bits of the middle byte, which changes the file's MD5 while keeping
        // its length.
        tampered[tampered.length / 2] ^= 0x55;
        Files.write(update.toPath(), tampered);
        new LocalUpdateManager(AppRun.app()).unzipUpdate();
        // The mismatching zip is not deployed, so the version stays 0.9.
        assertEquals("0.9", new BundleManager(AppRun.app()).getAppVersion(LEAVE));

        // Rewriting the same file with the genuine bytes lets the next unzipUpdate deploy and
        // record 1.0.0.
        Files.write(update.toPath(), genuine);
        new LocalUpdateManager(AppRun.app()).unzipUpdate();
        assertEquals("1.0.0", new BundleManager(AppRun.app()).getAppVersion(LEAVE));
        assertEquals("1.0.0", new UpdateManager(AppRun.app()).inquireApp(LEAVE).getVersion());
    }

    /** The device holds version 0.9 of the leave plugin, deployed and recorded. */
    private static void makeOlder(PathConfigure paths) throws Exception {
        // getAppVersion reads the version from package_meta.json in the deploy dir, as the check
        // at the end of this method expects.
        File meta = new File(paths.getDeployFileDir(LEAVE), "package_meta.json");
        Files.write(meta.toPath(), ("{\"appkey\":\"" + LEAVE + "\",\"version\":\"0.9\"}").getBytes(StandardCharsets.UTF_8));
        // The UpdateManager record is set to 0.9 too, so the deployed files and the record agree
        // before an update.
        new UpdateManager(AppRun.app()).createOrUpdateAppversion(LEAVE, "0.9", UpdateManager.STORAGE_SDCARD,
                paths.getDeployFileDir(LEAVE).getAbsolutePath(), UpdateManager.TYPE_HYBRID);
        assertEquals("0.9", new BundleManager(AppRun.app()).getAppVersion(LEAVE));
    }

    private static String serverMd5() throws Exception {
        byte[] zip = AppRun.backend().file("bundle-" + LEAVE + "-1.0.0");
        assertNotNull(zip);
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it back to 32
        // lowercase hex digits, so a digest starting with byte 0x0a still prints as 0a... rather
        // than a... .
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
    }
}
