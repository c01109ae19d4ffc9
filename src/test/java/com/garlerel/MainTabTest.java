/*
 * Robolectric tests of the main tab screen after a password login of the one-child account. They
 * check bottom-bar switching and the back key, the refresh of the stored account info, pages
 * opened from push notifications and new intents, reporting of the push token, and network-change
 * events posted on the app's event bus. Each test inspects fragments, intents the app started, the
 * backend's records or the events NetListener collects. The helpers find the page the pager shows,
 * the mine tab and the bottom-bar items, and lastNetworkEnable reads the collected events newest
 * first.
 */
package com.garlerel;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.mvp.home.fragment.HomeFragment;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.stubs.backend.Backend;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.message.MessageFragment;
import com.garlerel.yxsmarteducationlibrary.main.mine.FragMime;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /** One child (李乐乐, 城东第二小学, tenant 2002). */
    private static final String ACCOUNT = "13800000002";

    @Test
    public void barSwitchesHomeMessagesMineAndBackMovesTheAppToTheBackground() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        ViewPager pager = main.findViewById(R.id.pager);
        // Home is the page shown right after login.
        assertTrue(shownPage(main) instanceof HomeFragment);

        // Bar positions 0, 1 and 2 are home, messages and mine, checked against the pager's
        // current item and the fragment shown.
        clickTab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shownPage(main) instanceof FragMime);
        clickTab(main, 1);
        assertTrue(shownPage(main) instanceof MessageFragment);
        clickTab(main, 0);
        assertTrue(shownPage(main) instanceof HomeFragment);

        // onKeyDown returns true when it handles back, and it moves the task to the background
        // instead of finishing main.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainScreenRefreshesTheStoredAccountInfoAndTheMineTab() throws Exception {
        ActMainTab first = AppRun.loginToMain(ACCOUNT, "abc123");
        // Stale info on the phone; a new main screen (as login or a notification opens it) asks the server again.
        SharePreferencesManagers.INSTANCE.setCurrentAccountInfo("");
        // A second main screen, as login or a notification would start it, which must fetch the
        // account info again.
        ActMainTab main = Robolectric.buildActivity(ActMainTab.class, new Intent(first, ActMainTab.class)).setup().get();
        AppRun.waitUntil("account info stored", () -> SharePreferencesManagers.INSTANCE.getCurrentAccountInfo().contains("李乐乐"));
        // The refreshed info carries the parent's relation as well as the child's name.
        assertTrue(SharePreferencesManagers.INSTANCE.getCurrentAccountInfo().contains("爸爸"));
        TextView name = mineTab(main).getView().findViewById(R.id.name_txt);
        // The mine tab shows the child's name directly followed by that relation.
        AppRun.waitUntil("mine tab shows the child", () -> "李乐乐爸爸".contentEquals(name.getText()));
    }

    @Test
    public void notificationTappedWhileLoggedOutOpensItsPageAfterLogin() throws Exception {
        // Makes the backend exist before the login screen starts.
        AppRun.backend();
        // As NewPushMessageHandler.showNotification builds it when no screen of the app is open.
        Intent tap = new Intent(AppRun.app(), LoginActivity.class)
                .putExtra("url", "leave-207")
                .putExtra("pushMessage", true)
                .putExtra("package", "YX_XC_LEAVE-STUDENT_APP")
                .putExtra("message_id", 9004L)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen gets the notification's intent with its page extras, and must keep them
        // until login succeeds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        AppRun.acceptPrivacy(login);
        // Chooses the test environment before logging in.
        AppRun.click(login, R.id.rb_test);
        AppRun.passwordLogin(login, ACCOUNT, "abc123");
        ActMainTab main = AppRun.awaitStart(ActMainTab.class);
        assertNotNull(main);

        // Once main is open, the message's H5 page must be started with the push's extras.
        Intent page = AppRun.nextStarted(H5Activity.class);
        assertNotNull("the message's page is opened", page);
        assertEquals("YX_XC_LEAVE-STUDENT_APP", page.getStringExtra("package"));
        // The url extra is built as "index.html#__YUE_XUN_MESSAGE_SCHEMA=" followed by the push's
        // url, here leave-207.
        assertEquals("index.html#__YUE_XUN_MESSAGE_SCHEMA=leave-207", page.getStringExtra("url"));
        // A page opened from a notification carries actionType 2.
        assertEquals(2, page.getIntExtra("actionType", 0));
        assertEquals(9004L, page.getLongExtra("message_id", 0));
    }

    @Test
    public void newIntentsOpenAPageOnlyWhenTheyComeFromAPush() throws Exception {
        ActMainTab first = AppRun.loginToMain(ACCOUNT, "abc123");
        // The main screen as a later start of the app (singleTask) finds it.
        ActivityController<ActMainTab> controller = Robolectric.buildActivity(ActMainTab.class, new Intent(first, ActMainTab.class)).setup();
        ActMainTab main = controller.get();
        // Runs the new screen's start-up work.
        shadowOf(Looper.getMainLooper()).idle();
        // The result is dropped: this only moves past a page the new screen may have started, so
        // the check below looks at the next intent alone.
        AppRun.nextStarted(H5Activity.class);

        // A new intent with a package but no pushMessage flag must open nothing.
        controller.newIntent(new Intent(main, ActMainTab.class).putExtra("package", "YX_MYBILL_APP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppRun.nextStarted(H5Activity.class));

        // With pushMessage set, the same package opens its page, with the url built from the
        // schema prefix and bill-3301.
        controller.newIntent(new Intent(main, ActMainTab.class).putExtra("pushMessage", true)
                .putExtra("package", "YX_MYBILL_APP").putExtra("url", "bill-3301"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = AppRun.nextStarted(H5Activity.class);
        assertNotNull(page);
        assertEquals("YX_MYBILL_APP", page.getStringExtra("package"));
        assertEquals("index.html#__YUE_XUN_MESSAGE_SCHEMA=bill-3301", page.getStringExtra("url"));
    }

    @Test
    public void pushTokenIsSentWhenThePushServiceHasOne() throws Exception {
        Backend backend = AppRun.backend();
        // The push service hands a token before anyone is logged in: nothing can be reported yet.
        YxPushManager.getInstance().onToken(AppRun.app(), "token-before-login");
        // Lets the token handling run while nobody is logged in.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.loginToMain(ACCOUNT, "abc123");
        // After login the main screen sends the token it was handed earlier.
        AppRun.waitUntil("token reported by the main screen",
                () -> "token-before-login".equals(backend.pushToken(ACCOUNT)));

        // A new token while logged in goes out at once.
        YxPushManager.getInstance().onToken(AppRun.app(), "token-renewed");
        AppRun.waitUntil("new token reported", () -> "token-renewed".equals(backend.pushToken(ACCOUNT)));
    }

    @Test
    public void networkChangesArePostedWithWhetherTheNetworkWorks() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        List<Bundle> seen = new ArrayList<>();
        // Collects the network events posted on the app's bus while registered.
        Object listener = new NetListener(seen);
        MyEventBusUtil.register(listener);
        try {
            // With Robolectric's default active network, the posted event must say the network
            // works.
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(lastNetworkEnable(seen));

            ConnectivityManager cm = AppRun.app().getSystemService(ConnectivityManager.class);
            // With no active network the next broadcast must post networkEnable false.
            shadowOf(cm).setActiveNetworkInfo(null);
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(lastNetworkEnable(seen));
        } finally {
            // Unregisters even when an assert fails, so the listener does not stay on the bus for
            // other tests.
            MyEventBusUtil.unRegister(listener);
        }
    }

    // ------------------------------------------------------------------ helpers

    public static final class NetListener {
        private final List<Bundle> seen;

        NetListener(List<Bundle> seen) {
            this.seen = seen;
        }

        @Subscribe
        public void onEvent(MyEventBusUtil.MyEvent event) {
            // Keeps only network-state events, told apart by the key_event entry.
            if ("event_net_work_state".equals(event.getBundle().getString("key_event"))) {
                // A copy is stored so that later changes to the event's bundle cannot alter what
                // was recorded.
                seen.add(new Bundle(event.getBundle()));
            }
        }
    }

    private static boolean lastNetworkEnable(List<Bundle> seen) {
        // Walks from the newest event back and returns the first one carrying networkEnable; fails
        // if none does.
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).containsKey("networkEnable")) {
                return seen.get(i).getBoolean("networkEnable");
            }
        }
        throw new AssertionError("no network event with networkEnable");
    }

    /** The tab fragment whose page the pager shows. */
    private static Fragment shownPage(ActMainTab main) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Lets pending pager and fragment work finish before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown when its view sits in the pager and its menu is visible,
            // which a fragment pager adapter grants only to the current page.
            if (f.getView() != null && f.getView().getParent() == pager && f.isMenuVisible()) {
                return f;
            }
        }
        // Null when no page passes the check.
        return null;
    }

    private static Fragment mineTab(ActMainTab main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragMime) return f;
        }
        throw new AssertionError("no mine tab");
    }

    /** Taps the bottom bar's item at this position. */
    private static void clickTab(ActMainTab main, int position) {
        // The bar library's item container, whose children are the tabs in bar order.
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        items.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
