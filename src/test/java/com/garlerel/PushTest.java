/*
 * Robolectric tests of push handling. For each test a message is created for one child in the stub
 * backend and its payload is handed to YxPushManager.onMessage, as the push service would do. The
 * tests then check the posted notification, the local NewPushMessage row, the receipt reported
 * back to the server, the messages tab, and where a notification tap or PushActivity leads. push
 * creates the message, reads its extra back with the app's own request (detail), wraps it in
 * payload and delivers it; awaitNotification returns the most recently posted notification.
 * Clearing the application's activity list makes the app act as if no screen were open.
 * drainStarted empties the started-activity queue so earlier launches are not mistaken for the one
 * under test.
 */
package com.garlerel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.push.PushActivity;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.message.MessageFragment;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageFromNetWorkResult;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** One child, 欧阳小雨 (6271, tenant 2001); used by these tests only. */
    private static final String ACCOUNT = "13800000071";
    /**
     * The studentId that messages are added for; stored rows and tap intents are checked against
     * it.
     */
    private static final long CHILD = 6271;
    /**
     * Plugin package of the leave messages; it is the package extra of each H5 page these pushes
     * open.
     */
    private static final String LEAVE = "YX_XC_LEAVE-STUDENT_APP";

    @Test
    public void pushIsStoredNotifiedAcknowledgedAndShownInTheMessagesTab() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        // The messages tab is opened before the push arrives, so the later row check shows the
        // list updating while it is on screen.
        RecyclerView rows = openMessagesTab(main);
        JSONObject extra = push(LEAVE, "病假申请已批准");

        Notification shown = awaitNotification();
        // The title comes from the fixed title in payload; the text is the pushed text.
        assertEquals("请假", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("病假申请已批准", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        long messageId = extra.getLongValue("messageId");
        // Exactly one row keyed by messageId and this child must be stored, so a second store of
        // the same push would fail here.
        AppRun.waitUntil("stored for the child", () -> DataSupport.where("messageId = ? and studentId = ?",
                String.valueOf(messageId), String.valueOf(CHILD)).count(NewPushMessage.class) == 1);
        // Polls the server until the app has reported receipt of this message.
        AppRun.waitUntil("receipt reported", () -> receivedOnDevice(messageId));
        AppRun.waitUntil("tab shows it", () -> AppRun.rowTexts(rows).contains("病假申请已批准"));
    }

    @Test
    public void pushWithoutAReferenceIsStillNotified() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        JSONObject extra = detail(AppRun.backend().addMessage(CHILD, LEAVE, "请假提醒", "请假提醒。"));
        // Without messageRefId the tap cannot target a plugin page, but a notification must still
        // be posted.
        extra.remove("messageRefId");
        YxPushManager.getInstance().onMessage(AppRun.app(), payload(extra, "请假提醒"));
        assertEquals("请假提醒", String.valueOf(awaitNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void notificationTapOpensTheMessagesPageWhichMarksItRead() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        JSONObject extra = push(LEAVE, "事假申请已提交");
        // getSavedIntent exposes the intent inside the notification's PendingIntent without firing
        // it.
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();

        assertEquals(H5Activity.class.getName(), tap.getComponent().getClassName());
        String ref = extra.getString("messageRefId");
        assertEquals(LEAVE, tap.getStringExtra("package"));
        // When the app has a screen open, the tap url carries the message schema with the ref and
        // then an extraJson part. The test that goes through login expects the url to end right
        // after the ref.
        assertTrue(tap.getStringExtra("url"), tap.getStringExtra("url").startsWith("index.html#__YUE_XUN_MESSAGE_SCHEMA=" + ref + "&extraJson="));
        // Tenant and student extras must match the child this message was added for.
        assertEquals("2001", tap.getStringExtra("tenantId"));
        assertEquals(String.valueOf(CHILD), tap.getStringExtra("studentId"));
        assertEquals(ref, tap.getStringExtra("target"));
        assertEquals(2, tap.getIntExtra("actionType", 0));

        // Starting H5Activity with the tap intent is what must mark the message read on the
        // server.
        Robolectric.buildActivity(H5Activity.class, tap).setup();
        long messageId = extra.getLongValue("messageId");
        com.garlerel.stubs.backend.Backend backend = AppRun.backend();
        AppRun.waitUntil("message read", () -> backend.isMessageRead(messageId, CHILD));
    }

    @Test
    public void notificationTapWhenNoScreenIsOpenGoesThroughLogin() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        // The process runs with no screen of the app (started for the push).
        YxOaApplication.getInstance().getActivities().clear();
        JSONObject extra = push(LEAVE, "请假申请已销假");
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment privacy = login.getSupportFragmentManager().findFragmentByTag("隐私政策提醒");
        // The privacy dialog is accepted only when it is shown, since logging in cannot go on
        // while it is up.
        if (privacy instanceof DialogFragment && ((DialogFragment) privacy).getDialog() != null) {
            ((DialogFragment) privacy).getDialog().findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();
        }
        AppRun.click(login, R.id.rb_test);
        AppRun.passwordLogin(login, ACCOUNT, "abc123");
        AppRun.awaitStart(ActMainTab.class);
        // After login the app still opens the pushed message's page, with a url ending at the ref.
        Intent page = AppRun.awaitStarted(H5Activity.class);
        assertEquals(LEAVE, page.getStringExtra("package"));
        assertEquals("index.html#__YUE_XUN_MESSAGE_SCHEMA=" + extra.getString("messageRefId"), page.getStringExtra("url"));
    }

    @Test
    public void pushScreenOpensTheMainScreenOrThePluginPageAsTheMessageSays() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        // Launches made by the earlier login are dropped so the awaited start comes from
        // PushActivity.
        drainStarted();
        // Seed message 9271 says clickAction 1 (main screen); its uuid comes in the URI.
        Robolectric.buildActivity(PushActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yxpush://message?pushMessageUuid=5f0c2a1e-9271-4c7b-8a61-000000009271"),
                AppRun.app(), PushActivity.class)).setup();
        AppRun.awaitStarted(ActMainTab.class);

        // A freshly added message opens its plugin page. The seed message above instead opens the
        // main screen.
        String uuid = AppRun.backend().addMessage(CHILD, LEAVE, "请假申请已驳回", "请补充病历");
        Robolectric.buildActivity(PushActivity.class, new Intent(AppRun.app(), PushActivity.class)
                .putExtra("pushMessageUuid", uuid)).setup();
        Intent page = AppRun.awaitStarted(H5Activity.class);
        assertEquals(LEAVE, page.getStringExtra("package"));
        String ref = detail(uuid).getString("messageRefId");
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("index.html#__YUE_XUN_MESSAGE_SCHEMA=" + ref));
        assertEquals(String.valueOf(CHILD), page.getStringExtra("studentId"));

        // Without a uuid the push SDK hands the message's extra itself.
        Robolectric.buildActivity(PushActivity.class, new Intent(AppRun.app(), PushActivity.class)
                .putExtra("extra", detail(uuid).toJSONString())).setup();
        assertEquals(LEAVE, AppRun.awaitStarted(H5Activity.class).getStringExtra("package"));
    }

    @Test
    public void aRepeatedPushOrOneAfterLogoutIsNeitherStoredAgainNorShown() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        String uuid = AppRun.backend().addMessage(CHILD, LEAVE, "请假申请已撤回", "已撤回");
        String payload = payload(detail(uuid), "请假申请已撤回");
        // The first delivery posts a notification. Cancelling it lets the repeat be checked
        // against an empty notification list.
        YxPushManager.getInstance().onMessage(AppRun.app(), payload);
        awaitNotification();
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        // The push service hands the same message over again.
        YxPushManager.getInstance().onMessage(AppRun.app(), payload);
        // A duplicate posts nothing, so there is no event to wait for; the app is given two
        // seconds of real time instead.
        idleFor(2000);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The repeat must not add a second local row for the same message.
        assertEquals(1, DataSupport.where("content = ?", "请假申请已撤回").count(NewPushMessage.class));

        String later = payload(detail(AppRun.backend().addMessage(CHILD, LEAVE, "请假申请已过期", "已过期")), "请假申请已过期");
        // After logoutSet the push must be neither notified nor stored, so no row with its content
        // exists.
        CommonUtils.logoutSet();
        YxPushManager.getInstance().onMessage(AppRun.app(), later);
        idleFor(2000);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(0, DataSupport.where("content = ?", "请假申请已过期").count(NewPushMessage.class));
    }

    @Test
    public void pushScreenForAnUnknownMessageClosesAndFallsBackToLoginWhenNothingIsOpen() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        YxOaApplication.getInstance().getActivities().clear();
        drainStarted();
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, new Intent(AppRun.app(), PushActivity.class)
                .putExtra("pushMessageUuid", "00000000-0000-0000-0000-000000000000")).setup().get();
        // The message cannot be shown, so PushActivity closes itself and, with no activity
        // tracked, starts login.
        AppRun.awaitStarted(LoginActivity.class);
        assertTrue(screen.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The platform adds a message for the child and pushes it: the push service hands the payload
     * (title, text, ticker and the message's extra) to the app. Returns the extra.
     */
    private static JSONObject push(String plugin, String text) throws Exception {
        // The message is created in the backend first so that detail can read back the extra the
        // platform keeps for it.
        String uuid = AppRun.backend().addMessage(CHILD, plugin, text, text + "。");
        JSONObject extra = detail(uuid);
        YxPushManager.getInstance().onMessage(AppRun.app(), payload(extra, text));
        return extra;
    }

    /** A push payload as the push service delivers it: title, text, ticker and the message's extra. */
    private static String payload(JSONObject extra, String text) {
        JSONObject payload = new JSONObject();
        payload.put("title", "请假");
        payload.put("text", text);
        payload.put("ticker", text);
        // The extra goes in as a JSON string, not a nested object.
        payload.put("extras", extra.toJSONString());
        return payload.toJSONString();
    }

    /** Lets the app work (main looper and background threads) for a while. */
    private static void idleFor(long millis) throws InterruptedException {
        // Unlike Robolectric's clock-based idle, this loop spends real time, so background threads
        // can finish while main-looper work keeps draining.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The message's extra as the platform keeps it (read with the app's own request). */
    private static JSONObject detail(String uuid) {
        // blockingFirst waits for the response, and the first detail entry's extra is parsed. A
        // uuid with no detail entry makes get(0) throw.
        YxResponse<List<MsPushMessageDetailBean>> answer = RequestHttp.inquireMsPushMessageDetailGlobal(uuid).blockingFirst();
        return JSONObject.parseObject(answer.datas.get(0).getExtra());
    }

    private static boolean receivedOnDevice(long messageId) {
        // Scans the account's message list from this request. A message that is not in the list
        // yields false, so waitUntil keeps polling.
        for (MessageFromNetWorkResult m : RequestHttp.inquirePushMessageListAccount(0, 1, 50).blockingFirst().datas) {
            if (String.valueOf(messageId).equals(m.getMessageId())) {
                return m.getDeviceReceived() == 1;
            }
        }
        return false;
    }

    private static Notification awaitNotification() throws InterruptedException {
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.waitUntil("notification posted", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Several notifications may be present, so the newest, the last in the list, is returned.
        return all.get(all.size() - 1);
    }

    private static RecyclerView openMessagesTab(ActMainTab main) {
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Index 1 in the bottom bar is the messages tab. Idling runs the switch so its fragment
        // and view exist before the search.
        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(R.id.conversation_rv);
            }
        }
        // Fails the test when no MessageFragment is attached after the switch.
        throw new AssertionError("no messages tab");
    }


    private static void drainStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one intent from the shadow application's started queue; the loop ends
        // once the queue is empty.
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            // dropped: started before the step under test
        }
    }
}
