/*
 * Robolectric tests of the messages tab and the conversation screen. They check one row per plugin
 * with its last message and unread badges, a pull to refresh that keeps only the current child's
 * messages, opening a conversation and its page, loading older messages from the server, switching
 * child from an assistant message, and a new-message broadcast. Before login the helpers run
 * UnzipService on the intent the splash started and wait until every zip shipped under
 * assets/bundles is deployed, since row titles come from the deployed bundles. Messages reach the
 * phone either from the backend's addMessage or through stored, which saves NewPushMessage rows
 * with LitePal under increasing ids from 99001.
 */
package com.garlerel;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yuexunoalibrary.receiver.NotifyNewMessageReceiver;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.UnzipService;
import com.garlerel.yxsmarteducationlibrary.main.message.MessageFragment;
import com.garlerel.yxsmarteducationlibrary.main.message.TaskAlarmActivity;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * The leave plugin's package name, used both for stored rows and for the expected page.
     */
    private static final String LEAVE = "YX_XC_LEAVE-STUDENT_APP";

    @Test
    public void messagesTabShowsOneRowPerPluginWithItsLastMessageAndUnreadCounts() throws Exception {
        ActMainTab main = loginChoosingChild("13800000001", "王小明");
        RecyclerView rows = openMessagesTab(main);
        // Waits because the rows arrive after the login's requests and a database read.
        AppRun.waitUntil("three conversations", () -> rows.getAdapter().getItemCount() == 3);
        // Joins the text of the rows so contains can check each plugin's title and last message.
        String shown = AppRun.rowTexts(rows);
        // Title of the deployed bundle, then the plugin's last message (王小明: 9001, 9002, 9003).
        assertTrue(shown, shown.contains("请假\n") && shown.contains("请假申请已通过"));
        assertTrue(shown, shown.contains("网上预点餐") && shown.contains("下周菜单已发布"));
        assertTrue(shown, shown.contains("课后延时") && shown.contains("课后延时报名开始"));
        // 9003 is read: two plugins have one unread message each, and the tab's badge sums them.
        assertEquals(2, countVisibleBadges(rows));
        // The badge on the bottom bar's message item.
        TextView badge = main.findViewById(R.id.unread_message_txt);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // The badges draw over the bottom bar, which has an elevation of its own.
        assertTrue(((View) badge.getParent().getParent()).getZ() > main.findViewById(R.id.bottom_navigation_bar).getZ());
        // Stored per child.
        assertEquals(3, DataSupport.where("studentId = ?", "6001").count(NewPushMessage.class));
    }

    @Test
    public void pullToRefreshFetchesNewMessagesAndShowsOnlyTheChildsOwn() throws Exception {
        // This account's child has no messages yet, so the list starts out empty.
        ActMainTab main = loginToMain("13800000073");
        RecyclerView rows = openMessagesTab(main);
        TextView empty = ((View) rows.getParent().getParent()).findViewById(R.id.unmessage_txt);
        AppRun.waitUntil("empty list shown", () -> empty.getVisibility() == View.VISIBLE);

        // A new server message for child 6273, which only the refresh will fetch.
        AppRun.backend().addMessage(6273, "YX_MYBILL_APP", "您有一笔订单待支付", "12月餐费");
        // Rows already on the phone: of another child, tenant, account and cloud (hidden), and one for every child.
        stored(LEAVE, "他人的请假", 5273L, "6271", 2001L, "101");
        // Only the platform row, with child "0", should stay visible; each leave row differs in
        // one field from account 5273, child 6273, tenant 2001 and cloud 101.
        stored(LEAVE, "别校的请假", 5273L, "6273", 2002L, "101");
        stored(LEAVE, "别人账号的请假", 5001L, "6273", 2001L, "101");
        stored(LEAVE, "别的云的请假", 5273L, "6273", 2001L, "102");
        stored("YX_PLATFORM_APP", "全体家长通知", 5273L, "0", 2001L, "101");

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rows.getParent();
        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called
        // directly, as a pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so that the test can check the refresh turns it off
        // again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two rows remain: the server's bill message and the notice meant for every child.
        AppRun.waitUntil("two conversations", () -> rows.getAdapter().getItemCount() == 2);
        String shown = AppRun.rowTexts(rows);
        // The bill row is titled with its bundle's name for the plugin.
        assertTrue(shown, shown.contains("我的订单") && shown.contains("您有一笔订单待支付"));
        assertTrue(shown, shown.contains("全体家长通知"));
        assertFalse(shown, shown.contains("请假"));
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void conversationListsThePluginsMessagesAndATapOpensTheMessagesPage() throws Exception {
        ActMainTab main = loginChoosingChild("13800000001", "王小明");
        RecyclerView rows = openMessagesTab(main);
        AppRun.waitUntil("three conversations", () -> rows.getAdapter().getItemCount() == 3);
        // Opens the leave plugin's conversation by tapping its row.
        AppRun.clickRow(rows, "请假申请已通过");

        TaskAlarmActivity conversation = AppRun.follow(TaskAlarmActivity.class);
        assertNotNull(conversation);
        RecyclerView list = conversation.findViewById(R.id.task_alarm_rv);
        AppRun.waitUntil("message listed", () -> AppRun.rowTexts(list).contains("请假申请已通过"));
        String shown = AppRun.rowTexts(list);
        // The conversation row shows the full message text and its sender.
        assertTrue(shown, shown.contains("王小明12月2日的病假申请已由刘老师批准"));
        assertTrue(shown, shown.contains("刘老师"));

        // Tapping the first message opens the plugin's page at that message's url.
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = AppRun.nextStarted(H5Activity.class);
        assertNotNull("the plugin's page is opened", page);
        assertEquals(LEAVE, page.getStringExtra("package"));
        assertEquals("index.html#__YUE_XUN_MESSAGE_SCHEMA=leave-101", page.getStringExtra("url"));
        // A page opened from the conversation list carries actionType 3, where a notification
        // gives 2.
        assertEquals(3, page.getIntExtra("actionType", 0));
    }

    @Test
    public void conversationLoadsOlderMessagesFromTheServer() throws Exception {
        String plugin = "YX_AFTERCLASSDELAY-STUDENT_APP";
        // One message exists before login, so the tab has a row to open.
        AppRun.backend().addMessage(6271, plugin, "延时通知 00", "第一条");
        ActMainTab main = loginToMain("13800000071");
        RecyclerView rows = openMessagesTab(main);
        AppRun.waitUntil("conversation listed", () -> AppRun.rowTexts(rows).contains("延时通知 00"));
        // More than a page (20) arrives on the server after the phone stored its list.
        for (int i = 1; i <= 21; i++) {
            // %02d pads the numbers, giving 延时通知 01 up to 延时通知 21.
            AppRun.backend().addMessage(6271, plugin, String.format("延时通知 %02d", i), "第" + i + "条");
        }
        // None of the new messages are on the phone yet, so any that show must come from the
        // server.
        assertEquals(0, DataSupport.where("content = ?", "延时通知 01").count(NewPushMessage.class));

        AppRun.clickRow(rows, "延时通知 00");
        TaskAlarmActivity conversation = AppRun.follow(TaskAlarmActivity.class);
        RecyclerView list = conversation.findViewById(R.id.task_alarm_rv);
        // Page 2 (the oldest: 01 and 00) is put above the stored message, which shows once.
        AppRun.waitUntil("older message loaded", () -> AppRun.rowTexts(list).contains("延时通知 01") && !conversation.getRefreshing());
        // 22 messages at 20 per page leave two, 01 and 00, on page 2.
        String shown = AppRun.rowTexts(list);
        // Exactly those two rows are listed: the loaded 01 and the stored 00.
        assertEquals(shown, 2, list.getAdapter().getItemCount());
        // The first and last positions of 00 are the same, so it appears only once.
        assertEquals(shown, shown.indexOf("延时通知 00"), shown.lastIndexOf("延时通知 00"));
    }

    @Test
    public void assistantsMessageOfTheOtherChildSwitchesChildAndOpensItsPage() throws Exception {
        ActMainTab main = loginChoosingChild("13800000001", "王小明");
        // A message of 王小红 on the phone (as a push for both children stores it).
        stored("YX_ORDERFOOD-STUDENT_APP", "王小红的下周菜单", SharePreferencesManagers.INSTANCE.getAccountId(), "6002", 2001L,
                SharePreferencesManagers.INSTANCE.getCloudId());
        // An assistant entry with only its module name set, passed to the conversation screen as
        // its extra.
        NewPushMessage assistant = new NewPushMessage();
        assistant.setModuleName("小悦助手");
        TaskAlarmActivity conversation = org.robolectric.Robolectric.buildActivity(TaskAlarmActivity.class,
                new Intent(main, TaskAlarmActivity.class).putExtra(com.garlerel.application.AppConfig.TASKALARM_ACT_CONVERSATION, assistant))
                .setup().get();
        RecyclerView list = conversation.findViewById(R.id.task_alarm_rv);
        AppRun.waitUntil("other child's message listed", () -> AppRun.rowTexts(list).contains("王小红的下周菜单"));

        // The other child's message asks before switching; the dialog's positive button agrees.
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] page = new Intent[1];
        AppRun.waitUntil("page opened", () -> (page[0] = AppRun.nextStarted(H5Activity.class)) != null);
        assertEquals("王小红", SharePreferencesManagers.INSTANCE.getStudentName());
        // The stored child id must now be the other child's, 6002.
        assertEquals(6002L, SharePreferencesManagers.INSTANCE.getStudentId());
        assertEquals("YX_ORDERFOOD-STUDENT_APP", page[0].getStringExtra("package"));
        // The page gets the child's id as a string extra, and actionType 3 as any page opened from
        // a conversation.
        assertEquals("6002", page[0].getStringExtra("studentId"));
        assertEquals(3, page[0].getIntExtra("actionType", 0));
    }

    @Test
    public void newMessageBroadcastRefreshesTheListAndTheUnreadCount() throws Exception {
        ActMainTab main = loginToMain("13800000002");
        RecyclerView rows = openMessagesTab(main);
        TextView badge = main.findViewById(R.id.unread_message_txt);
        // This account starts with one conversation holding one unread message.
        AppRun.waitUntil("one conversation", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("1", badge.getText().toString());

        // A bill row for child 6003 under the current account and cloud, stored as a push would
        // store it.
        NewPushMessage arrived = stored("YX_MYBILL_APP", "您有一笔订单待支付", SharePreferencesManagers.INSTANCE.getAccountId(),
                "6003", 2002L, SharePreferencesManagers.INSTANCE.getCloudId());
        // Marked unread and saved again, so the badge count can grow.
        arrived.setUnreadCount(1);
        arrived.save();
        // The broadcast carries only the message id; the receiver looks the rest up.
        PushMessage message = new PushMessage();
        message.setId(arrived.getMessageId());
        // Sent only to this app's package, where the receiver listens for that action.
        AppRun.app().sendBroadcast(new Intent(NotifyNewMessageReceiver.INTENT_ACTION)
                .setPackage(AppRun.app().getPackageName())
                .putExtra(NotifyNewMessageReceiver.PUSH_MESSAGE, message));
        AppRun.waitUntil("two conversations", () -> rows.getAdapter().getItemCount() == 2);
        assertTrue(AppRun.rowTexts(rows).contains("您有一笔订单待支付"));
        // The badge adds the new unread message to the earlier one: 1 + 1 = 2.
        assertEquals("2", badge.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static long nextId = 99001;

    /** A message row as the app stores it. */
    private static NewPushMessage stored(String module, String content, long accountId, String studentId, long tenantId, String cloudId) {
        NewPushMessage m = new NewPushMessage();
        // Ids start at 99001 and grow with each call; the field is static, so ids stay distinct
        // across tests run in this class.
        m.setMessageId(nextId++);
        m.setModuleName(module);
        // The module name doubles as the title, and the target is built from the id.
        m.setTitle(module);
        m.setContent(content);
        m.setAccountId(accountId);
        m.setStudentId(studentId);
        m.setTenantId(tenantId);
        m.setCloudId(cloudId);
        m.setTarget("t-" + m.getMessageId());
        m.setCreateDate(new Date());
        m.setUpdateDatetime(new Date());
        // Writes the row to the app's database so the app reads it like any stored message.
        m.save();
        return m;
    }

    /**
     * The app's bus is EventBus's static default, which outlives each test's main looper: a post
     * from a background thread left undelivered when an earlier test ended keeps its main-thread
     * poster marked busy, and later background posts (here GET_OTHER_MESSAGE_FROM_DB) never arrive.
     */
    /** The login screen once the bundles the splash deploys (UnzipService, run as the system runs it) are in place. */
    private static LoginActivity openLoginWithBundles() throws Exception {
        LoginActivity login = AppRun.openLogin();
        // The next service the app asked to start, the bundle unzip the splash requests.
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        // The service is run by hand: created, then started with flags 0 and start id 1.
        Robolectric.buildService(UnzipService.class, service).create().startCommand(0, 1);
        // Every zip shipped under assets/bundles must be deployed before login goes on.
        String[] shipped = AppRun.app().getAssets().list("bundles");
        AppRun.waitUntil("shipped bundles deployed", () -> {
            for (String zip : shipped) {
                // The bundle key is the file name before ".zip".
                String key = zip.substring(0, zip.indexOf(".zip"));
                // A bundle counts as deployed once its package_meta.json exists in its deploy
                // folder.
                if (!new File(new PathConfigure(AppRun.app()).getDeployFileDir(key), "package_meta.json").isFile()) {
                    return false;
                }
            }
            return true;
        });
        return login;
    }

    private static ActMainTab loginToMain(String account) throws Exception {
        LoginActivity login = openLoginWithBundles();
        // The same password login as AppRun's, but after the bundles are in place.
        AppRun.passwordLogin(login, account, "abc123");
        return AppRun.awaitStart(ActMainTab.class);
    }

    private static ActMainTab loginChoosingChild(String account, String child) throws Exception {
        LoginActivity login = openLoginWithBundles();
        AppRun.passwordLogin(login, account, "abc123");
        ActSelectChild select = AppRun.awaitStart(ActSelectChild.class);
        RecyclerView children = select.findViewById(R.id.rv_select_school);
        View[] row = new View[1];
        // Polls because the child list fills after a server reply; only attached rows are
        // searched.
        AppRun.waitUntil("row " + child, () -> {
            for (int i = 0; i < children.getChildCount(); i++) {
                if (AppRun.texts(children.getChildAt(i)).contains(child)) {
                    row[0] = children.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        row[0].findViewById(R.id.ll_select_school_item_view).performClick();
        // Lets the choice's work run before waiting for main.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.awaitStart(ActMainTab.class);
    }

    /** Taps the bottom bar's message item; returns the conversation list. */
    private static RecyclerView openMessagesTab(ActMainTab main) {
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Item 1 of the bottom bar is the messages tab.
        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                // The conversation list is looked up inside the messages fragment's own view.
                return f.getView().findViewById(R.id.conversation_rv);
            }
        }
        throw new AssertionError("no messages tab");
    }


    private static int countVisibleBadges(RecyclerView rows) {
        // rowTexts runs first and its text is not used; only attached rows are counted after it.
        AppRun.rowTexts(rows);
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row counts when its unread-count view is visible.
            if (rows.getChildAt(i).findViewById(R.id.unread_count_txt).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }
}
