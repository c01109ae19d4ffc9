/*
 * Robolectric tests for the settings area reached from the mine tab, run against the local
 * backend, checking both what the screens show and what the backend ends up holding. Each test
 * opens its screen through the helpers at the bottom, which chain MineTest.openMine, a tap on a
 * row and AppRun.follow. It then clicks views, fills fields and waits for toasts, dialogs or
 * started intents. Backend state such as feedback, push tokens and sessions is read through
 * backend(), so counts are taken before an action and compared after it.
 */
package com.garlerel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.page.PageManager;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.mvp.view.PrivacyPolicyActivity;
import com.garlerel.setting.AboutkActivity;
import com.garlerel.setting.FeedBackActivity;
import com.garlerel.setting.HelperActivity;
import com.garlerel.setting.SettingActivity;
import com.garlerel.setting.SettingConfig;
import com.garlerel.setting.dialog.CheckUpdateDialog;
import com.garlerel.setting.dialog.DialogCallForServe;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.socialshare.MyShareContent;
import com.garlerel.socialshare.ShareManager;
import com.garlerel.socialshare.SharePlatform;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.mine.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ACCOUNT is used where a test ends or expires the session or checks the sender of feedback, and
 * READER is used elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Seed account of the mine/settings tests (孙丽); logging out ends only its session. */
    private static final String ACCOUNT = "13800000031";
    /** Seed account used read-only. */
    private static final String READER = "13800000002";

    /**
     * Logout must clear the local session uuid, make the server drop this device's push token, and
     * replace settings with the login screen.
     */
    @Test
    public void settingsShowTheVersionAndLogoutEndsTheSessionAndReturnsToLogin() throws Exception {
        AppRun.backend();
        // This device's push token, which the main screen reports after login.
        YxPushManager.getInstance().onToken(AppRun.app(), "token-of-this-phone");
        SettingActivity settings = openSettings(ACCOUNT);
        assertEquals("1.1", ((TextView) settings.findViewById(R.id.version_1)).getText().toString());
        // The token must reach the server before logout; otherwise the null check after logout
        // could pass only because registration had not happened yet.
        AppRun.waitUntil("push token registered", () -> "token-of-this-phone".equals(backend().pushToken(ACCOUNT)));

        AppRun.click(settings, R.id.logout_layout);
        assertNotNull(AppRun.awaitStart(LoginActivity.class));
        assertTrue(settings.isFinishing());
        // After logout the preferences hold an empty uuid rather than null, and the
        // expired-session test below checks the same.
        assertEquals("", SharePreferencesManagers.INSTANCE.getSessionUuid());
        assertNull("the server forgot this device", backend().pushToken(ACCOUNT));
    }

    /**
     * Covers the path where the server rejects a call because the session was ended on the server
     * while the app still holds it.
     */
    @Test
    public void anEndedSessionFailsTheFeedbackAndTheAccountDialogLeadsToLogin() throws Exception {
        FeedBackActivity feedback = openFromSettings(ACCOUNT, R.id.reback_layout, FeedBackActivity.class);
        // Counts are taken relative to the backend's existing list, and before is compared again
        // after the failed submit.
        int before = backend().feedback().size();
        // Only the server side is expired, so the app still holds its session uuid and submits
        // with it.
        backend().expireSessions(ACCOUNT);
        fill(feedback, R.id.content_etxt, "会话已过期时的反馈");
        AppRun.click(feedback, R.id.ctv_right_txt);
        AppRun.waitUntil("failure shown", () -> ShadowToast.showedToast("提交失败"));
        // A failed submit keeps the screen open and stores nothing.
        assertFalse(feedback.isFinishing());
        assertEquals(before, backend().feedback().size());

        // The account dialog appears after the failure toast, and its OK button is what clears the
        // local session and opens login.
        AppRun.waitUntil("account dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogAccountException
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.account_exception_ok).performClick();
        assertNotNull(AppRun.awaitStart(LoginActivity.class));
        assertEquals("", SharePreferencesManagers.INSTANCE.getSessionUuid());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTheUpdateCheckSaysTheAppIsLatest() throws Exception {
        SettingActivity settings = openSettings(READER);
        AppRun.click(settings, R.id.privacy_layout);
        assertNotNull(AppRun.nextStarted(PrivacyPolicyActivity.class));
        // Each pair is a settings row id and the screen it must start, and each such intent must
        // carry the SETTING_ACT_PARAMS extra; the privacy row above is checked only for the screen
        // it starts.
        for (Object[] row : new Object[][]{{R.id.reback_layout, FeedBackActivity.class},
                {R.id.helper_layout, HelperActivity.class}, {R.id.about_layout, AboutkActivity.class}}) {
            AppRun.click(settings, (Integer) row[0]);
            Intent next = AppRun.nextStarted((Class<?>) row[1]);
            assertNotNull(next);
            assertNotNull(next.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS));
        }
        // The deletion row only shows a toast telling the user to contact the school's
        // administrator teacher.
        AppRun.click(settings, R.id.cancellation_layout);
        assertEquals("请与学校管理员老师联系删除本人账号", ShadowToast.getTextOfLatestToast());

        AppRun.click(settings, R.id.check_update_layout);
        // The progress bar's id comes from the com.garlerel.xiangcheng.student R class, not this
        // package's R.
        View progress = settings.findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        // All three must hold before OK is pressed: the dialog is the latest, it is showing, and
        // the progress bar has been hidden.
        AppRun.waitUntil("already-latest dialog", () -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing() && progress.getVisibility() == View.GONE);
        Dialog latest = ShadowDialog.getLatestDialog();
        latest.findViewById(R.id.ok_txt).performClick();
        assertFalse(latest.isShowing());
    }

    @Test
    public void aboutShowsVersionAndQrCodeAndOpensSiteDialerAndMail() throws Exception {
        AboutkActivity about = openFromSettings(READER, R.id.about_layout, AboutkActivity.class);
        assertEquals("1.1", ((TextView) about.findViewById(R.id.txt_app_version)).getText().toString());
        // The QR code must have been set as a BitmapDrawable.
        assertTrue(((ImageView) about.findViewById(R.id.img_er_wei_ma)).getDrawable() instanceof BitmapDrawable);

        // The three contact rows each start one intent, read in order with getNextStartedActivity:
        // a view of the site, the dialer, and a chooser.
        AppRun.click(about, R.id.layout_2);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.example.com", site.getDataString());
        AppRun.click(about, R.id.layout_3);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        AppRun.click(about, R.id.layout_4);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in the chooser, so its action and mailto data are read from
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@example.com", mail.getDataString());
    }

    @Test
    public void feedbackIsSentToTheServerAndTheScreenCloses() throws Exception {
        FeedBackActivity feedback = openFromSettings(ACCOUNT, R.id.reback_layout, FeedBackActivity.class);
        int before = backend().feedback().size();
        fill(feedback, R.id.content_etxt, "希望增加作业提醒");
        fill(feedback, R.id.account_etxt, "13800000031");
        // a second tap while the first is being sent sends nothing more
        View submit = feedback.findViewById(R.id.ctv_right_txt);
        submit.performClick();
        submit.performClick();
        AppRun.waitUntil("feedback stored", () -> backend().feedback().size() == before + 1);
        // The new entry is read at index before, the first position past the entries that existed
        // earlier.
        Map<String, Object> sent = backend().feedback().get(before);
        assertEquals("希望增加作业提醒", sent.get("content"));
        assertEquals("13800000031", sent.get("phone"));
        assertEquals("android", sent.get("from"));
        // The typed phone and the account name are the same number here, so this checks that each
        // field arrives, not which source fills accountName.
        assertEquals(ACCOUNT, sent.get("accountName"));
        AppRun.waitUntil("screen closed", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The pause gives any second request from the double tap time to reach the server; a count
        // still at before + 1 means only one was sent.
        Thread.sleep(500);
        assertEquals(before + 1, backend().feedback().size());
    }

    /**
     * Input is checked on the screen: whitespace only counts as empty, 201 characters are refused,
     * and exactly 200 are accepted and sent.
     */
    @Test
    public void feedbackRefusesEmptyAndOverlongContentAndCountsTo200() throws Exception {
        FeedBackActivity feedback = openFromSettings(READER, R.id.reback_layout, FeedBackActivity.class);
        int before = backend().feedback().size();
        TextView counter = feedback.findViewById(R.id.content_txt);
        fill(feedback, R.id.content_etxt, "   ");
        AppRun.click(feedback, R.id.ctv_right_txt);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // With 201 characters the counter reads -1 in the main red colour, and with 200 it reads
        // 200; over the limit nothing reaches the server.
        fill(feedback, R.id.content_etxt, repeat(201));
        assertEquals("-1", counter.getText().toString());
        assertEquals(feedback.getResources().getColor(R.color.scheme_main_red), counter.getCurrentTextColor());
        AppRun.click(feedback, R.id.ctv_right_txt);
        assertEquals("反馈内容不能超过200字", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, backend().feedback().size());

        fill(feedback, R.id.content_etxt, repeat(200));
        assertEquals("200", counter.getText().toString());
        AppRun.click(feedback, R.id.ctv_right_txt);
        AppRun.waitUntil("200 characters are sent", () -> backend().feedback().size() == before + 1);
    }

    @Test
    public void helpPageIsLoadedAndCallingServiceOpensTheDialer() throws Exception {
        HelperActivity help = openFromSettings(READER, R.id.helper_layout, HelperActivity.class);
        // The help page is help_family.html under the backend's base url.
        String url = shadowOf(H5BridgeTest.inner(help.findViewById(R.id.webview))).getLastLoadedUrl();
        assertEquals(backend().baseUrl() + "/home/2.0/app/help_family.html", url);
        View page = help.findViewById(R.id.webview);
        // The web view stays INVISIBLE until its client's onPageFinished runs, and the test calls
        // that method itself to make it visible.
        assertEquals("hidden until loaded", View.INVISIBLE, page.getVisibility());
        shadowOf(H5BridgeTest.inner(page)).getWebViewClient().onPageFinished(H5BridgeTest.inner(page), url);
        assertEquals(View.VISIBLE, page.getVisibility());

        // The right title button opens a call dialog with the service number; cancel starts
        // nothing, while ok starts the dialer with that number and closes the dialog.
        AppRun.click(help, R.id.ctv_right_txt);
        DialogCallForServe call = (DialogCallForServe) ShadowDialog.getLatestDialog();
        assertEquals("4000000000", call.getContent());
        call.findViewById(com.garlerel.xiangcheng.student.R.id.btn_cancel).performClick();
        assertFalse(call.isShowing());
        assertNull(shadowOf(help).getNextStartedActivity());

        AppRun.click(help, R.id.ctv_right_txt);
        call = (DialogCallForServe) ShadowDialog.getLatestDialog();
        call.findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertFalse(call.isShowing());
    }

    @Test
    public void pageBridgeClearsTheCache() throws Exception {
        H5Activity bill = openBillPage(READER);
        // A file under a web-cache folder in the cache dir stands for cached page data, so the
        // test can see it removed.
        File cached = new File(bill.getCacheDir(), "web-cache/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        // The bill plugin's deployed index.html is expected to survive the clear.
        File deployed = new File(new PathConfigure(bill).getDeployFileDir("YX_MYBILL_APP"), "index.html");

        // Index 8 on the page bridge clears the cache, and the looper is idled so any work posted
        // to the main thread runs before the checks.
        pageManager(bill).jumpToSettingControllerWithIndex("8");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertFalse(cached.getParentFile().exists());
        assertTrue("plugins stay", deployed.isFile());
        // Clearing the cache leaves the user logged in.
        assertFalse(SharePreferencesManagers.INSTANCE.getSessionUuid().isEmpty());
        // toasted() is used because the success toast may carry an icon view instead of plain
        // text.
        assertTrue(toasted("清除成功"));
    }

    @Test
    public void shareScreenFromThePageShowsTheQrCode() throws Exception {
        H5Activity bill = openBillPage(READER);
        // Index 4 on the same bridge call starts the share screen, whose QR image must come from
        // the icon_er_wei_ma drawable resource.
        pageManager(bill).jumpToSettingControllerWithIndex("4");
        ShareActivity share = AppRun.follow(ShareActivity.class);
        assertNotNull(share);
        ImageView qr = share.findViewById(R.id.qr_code_img);
        assertNotNull(qr.getDrawable());
        assertEquals(R.drawable.icon_er_wei_ma, shadowOf(qr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void socialShareReportsAMissingClientAndHandsTextsAndMailToTheSystemApps() throws Exception {
        ActMainTab main = MineTest.openMine(READER);
        // Only SMS and mail get an app that can handle them; no client is registered for WEIXIN,
        // so choosing it reports an error and starts nothing.
        canSend("smsto:");
        canSend("mailto:");
        List<String> outcomes = new ArrayList<>();
        ShareManager.ShareListerner listener = new ShareManager.ShareListerner() {
            public void onResult(SharePlatform platform) {
                outcomes.add("ok " + platform);
            }

            public void onError(SharePlatform platform) {
                outcomes.add("error " + platform);
            }

            public void onCancel(SharePlatform platform) {
                outcomes.add("cancel " + platform);
            }
        };
        // Contents line up with platforms by position, so the mail text is the second content for
        // EMAIL, the second platform.
        ShareManager.Builder share = new ShareManager.Builder(main,
                new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.EMAIL, SharePlatform.SMS})
                .setContentList(new MyShareContent("微信文字", 0), new MyShareContent("邮件文字", 0), new MyShareContent("短信文字", 0))
                .setShareListener(listener);

        share.share();
        // share() shows an AlertDialog list with one item per platform, in the order given.
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, board.getCount());
        shadowOf(board).performItemClick(0);
        assertEquals(List.of("error WEIXIN"), outcomes);
        assertNull(shadowOf(main).getNextStartedActivity());

        share.share();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The mail intent carries only the bare mailto: scheme, with the text in EXTRA_TEXT.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("邮件文字", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Without platforms the board offers text messages, with the builder's own text.
        new ShareManager.Builder(main, null).setContent("短信内容").setShareListener(listener).share();
        ListView smsOnly = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, smsOnly.getCount());
        shadowOf(smsOnly).performItemClick(0);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The text message takes its body from the sms_body extra.
        assertEquals("短信内容", sms.getStringExtra("sms_body"));
        // The listener saw each pick once, in the order the items were chosen.
        assertEquals(List.of("error WEIXIN", "ok EMAIL", "ok SMS"), outcomes);
    }

    // ------------------------------------------------------------------ helpers

    private static SettingActivity openSettings(String account) throws Exception {
        // Opens the mine tab for the account, taps its settings row and returns the settings
        // screen that was started.
        ActMainTab main = MineTest.openMine(account);
        AppRun.click(main, R.id.setting_layout);
        return AppRun.follow(SettingActivity.class);
    }

    private static <T extends Activity> T openFromSettings(String account, int row, Class<T> screen) throws Exception {
        // Chains openSettings with a tap on the given settings row and returns the screen of the
        // given class that this tap started.
        SettingActivity settings = openSettings(account);
        AppRun.click(settings, row);
        return AppRun.follow(screen);
    }

    /** The bill row of the mine tab opens the bill plugin; its page is where the bridge's calls come from. */
    private static H5Activity openBillPage(String account) throws Exception {
        // The intent from tapping the bill row builds the H5Activity directly, and 300 ms of main
        // looper time let its startup work run before the bridge is used.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, MineTest.tapBillRow(MineTest.openMine(account))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return h5;
    }

    private static PageManager pageManager(H5Activity h5) {
        // The bridge's pageManager service is the object whose jumpToSettingControllerWithIndex
        // the page would call.
        return (PageManager) H5BridgeTest.bridge(h5).getService("pageManager");
    }

    /** A messaging or mail app on the device for this kind of address. */
    private static void canSend(String scheme) {
        // Registers a SENDTO target for the scheme so the share code finds an app for it; for
        // example, smsto: gives package com.example.smsto and activity com.example.smsto.Compose.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + scheme.replace(":", "");
        info.activityInfo.name = info.activityInfo.packageName + ".Compose";
        shadowOf(AppRun.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme)), info);
    }

    private static com.garlerel.stubs.backend.Backend backend() {
        try {
            return AppRun.backend();
        } catch (Exception e) {
            // Rethrowing as AssertionError lets backend() be called without a throws clause, as
            // inside the condition lambdas passed to waitUntil.
            throw new AssertionError(e);
        }
    }

    /** Whether a toast with this text was shown (plain or with an icon). */
    private static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        // Toasts with a custom view are searched through the texts that AppRun.texts gathers from
        // that view.
        for (android.widget.Toast toast : shadowOf(AppRun.app()).getShownToasts()) {
            if (toast.getView() != null && AppRun.texts(toast.getView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setText replaces the field's whole text, so the counter and the checks see only the new
     * value.
     */
    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds n copies of one CJK character, so repeat(201) is 201 characters long, one past the
     * 200-character limit.
     */
    private static String repeat(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append('字');
        }
        return text.toString();
    }
}
