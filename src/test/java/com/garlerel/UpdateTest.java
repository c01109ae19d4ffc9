/*
 * Robolectric tests of the update check that runs after login, driven by the release the backend
 * reports. Each test that changes the release through setAppRelease puts the earlier values back
 * in finally, so later tests see the seed release again. The optional case follows the whole path:
 * the upgrade dialog, a DownloadManager request, a downloaded file and a completion broadcast
 * supplied by the test, the install intent, and the install offer on the next start. The forced
 * case checks that the dialog can't be dismissed, and the current case checks for no dialog and no
 * recorded upgrade time.
 */
package com.garlerel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.DateUtil;
import com.garlerel.baseprojectframelibrary.update.CheckUpdateManager;
import com.garlerel.baseprojectframelibrary.update.UpgradeDialog;
import com.garlerel.stubs.backend.Backend;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.yanzhenjie.permission.runtime.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The update check doesn't change the account; any seed account with one child will do. */
    private static final String ACCOUNT = "13800000002";
    /**
     * MIME type of an Android package; the provider below reports it, and the install intent is
     * found by it.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    @Test
    public void optionalUpdateIsDownloadedThroughTheSystemAndOfferedForInstall() throws Exception {
        Backend backend = AppRun.backend();
        Object[] old = backend.setAppRelease("1.2", false);
        try {
            // A phone with its storage mounted, where the system's download manager writes.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Storage access and package installs are allowed up front, so the flow goes straight
            // to the download and the install.
            shadowOf(AppRun.app()).grantPermissions(Permission.Group.STORAGE);
            shadowOf(AppRun.app().getPackageManager()).setCanRequestPackageInstalls(true);
            ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
            UpgradeDialog dialog = awaitUpgradeDialog();
            assertTrue(text(dialog, com.garlerel.baseprojectframelibrary.R.id.content).startsWith("最新版本:1.2"));
            assertEquals(View.VISIBLE, dialog.findViewById(com.garlerel.baseprojectframelibrary.R.id.btn_cancel).getVisibility());
            // Showing the dialog records today's date as the upgrade time.
            assertEquals(DateUtil.getNowDateString(), SharePreferencesManagers.INSTANCE.getUpgradeTime());

            dialog.findViewById(com.garlerel.baseprojectframelibrary.R.id.btn_ok).performClick();
            // Idling lets the click's main-thread work, including the enqueue, run.
            shadowOf(Looper.getMainLooper()).idle();
            long id = enqueuedDownload();
            DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
            // The request's uri must name the release file app-release-1.1 that the backend
            // serves.
            assertTrue(shadowOf(request).getUri().toString().contains("fileUuid=app-release-1.1"));

            // The system's part: the file arrives and the download is reported complete.
            File apk = new File(shadowOf(request).getDestination().getPath());
            // The test writes the file where the request points, doing what the download manager
            // would do.
            apk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write("apk".getBytes());
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The file must be set before the provider is registered under the downloads
            // authority, because its query and openFile read the static field.
            DownloadsProvider.file = apk;
            Robolectric.setupContentProvider(DownloadsProvider.class, "downloads");
            // Completion is announced with the request's id, as the system would send it.
            AppRun.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();

            // Other started activities are skipped, and the install intent is the one with the
            // package MIME type.
            Intent install = nextStartedWithType(APK_MIME);
            assertNotNull("the installer is asked to install the package", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());

            // On the next start the finished package is offered again.
            Robolectric.buildActivity(ActMainTab.class, new Intent(main, ActMainTab.class)).setup();
            AppRun.waitUntil("install offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            // The offer is a plain AlertDialog whose message text is checked, not an
            // UpgradeDialog.
            assertEquals("您有新安装包可以安装", text(ShadowDialog.getLatestDialog(), android.R.id.message));
            // Checked once a day: the new start didn't ask the server again.
            long offers = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count();
            assertEquals(1, offers);
        } finally {
            backend.setAppRelease((String) old[0], (Boolean) old[1]);
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        Backend backend = AppRun.backend();
        // A forced 2.0 release hides the cancel button and makes back do nothing.
        Object[] old = backend.setAppRelease("2.0", true);
        try {
            AppRun.loginToMain(ACCOUNT, "abc123");
            UpgradeDialog dialog = awaitUpgradeDialog();
            assertTrue(text(dialog, com.garlerel.baseprojectframelibrary.R.id.content).startsWith("最新版本:2.0"));
            assertEquals(View.GONE, dialog.findViewById(com.garlerel.baseprojectframelibrary.R.id.btn_cancel).getVisibility());
            // onKeyDown is called directly with a back key event, and the dialog must stay
            // showing.
            dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(dialog.isShowing());
        } finally {
            backend.setAppRelease((String) old[0], (Boolean) old[1]);
        }
    }

    @Test
    public void noDialogWhenTheAppIsCurrent() throws Exception {
        AppRun.backend();
        // A one-element array lets the listener set a flag that the wait condition reads.
        boolean[] latest = new boolean[1];
        CheckUpdateManager.OnUpgradeListener listener = new CheckUpdateManager.OnUpgradeListener() {
            public void onUpdateStart() { }
            public void onUpdateFinish() { }
            public void onUpgradeAlreadyNew() { }
            public void onUpgradeAlreadyLatest() { latest[0] = true; }
            public void onUpgradeFailure(Throwable t) { }
        };
        // The listener is added before login so it sees the check that follows, and it is removed
        // in finally so the singleton keeps no listener for later tests.
        CheckUpdateManager.getInstance().addUpgradeListener(listener);
        try {
            AppRun.loginToMain(ACCOUNT, "abc123");
            AppRun.waitUntil("the server says the app is current", () -> latest[0]);
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
            // With no dialog shown, no upgrade time is stamped with today's date.
            assertNotEquals(DateUtil.getNowDateString(), SharePreferencesManagers.INSTANCE.getUpgradeTime());
        } finally {
            CheckUpdateManager.getInstance().removeUpgradeListener(listener);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The system's download provider, as far as the install step reads it: the downloaded file. */
    public static final class DownloadsProvider extends ContentProvider {
        /**
         * Robolectric creates the provider itself, so the file reaches it through this static
         * field.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_display_name"});
            c.addRow(new Object[]{file.getAbsolutePath(), file.getName()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for any uri and mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return APK_MIME;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing and report no uri or rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static UpgradeDialog awaitUpgradeDialog() throws InterruptedException {
        // Waits until an UpgradeDialog is both the latest dialog and showing, then returns it.
        AppRun.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    private static DownloadManager downloads() {
        return AppRun.app().getSystemService(DownloadManager.class);
    }

    private static long enqueuedDownload() {
        ShadowDownloadManager shadow = shadowOf(downloads());
        // Exactly one request must exist, and its id is then found by scanning ids 0 to 99; an id
        // of 100 or more fails as if nothing were enqueued.
        assertEquals(1, shadow.getRequestCount());
        for (long id = 0; id < 100; id++) {
            if (shadow.getRequest(id) != null) return id;
        }
        throw new AssertionError("no download enqueued");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent nextStartedWithType(String type) {
        Intent next;
        // Each getNextStartedActivity call removes that intent, so skipped intents are gone, and
        // null means none matched.
        while ((next = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            if (type.equals(next.getType())) return next;
        }
        return null;
    }
}
