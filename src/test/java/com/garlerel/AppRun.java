package com.garlerel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.baseframe.base.ActManager;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yxsmarteducationlibrary.launch.splash.view.ActSplash;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;

import com.garlerel.stubs.backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the driver: the backend stand-in, the launcher, and the activities the app starts. */
public final class AppRun {
    /** The port the assets' serverAddressValue names (tools/check.sh gives its copies their own). */
    public static final int PORT = Integer.getInteger("backend.port", 18089);
    private static Backend backend;

    private AppRun() {
    }

    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(PORT);
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process, as the system starts for each launch: Robolectric gives each test a new application but keeps
     * the JVM's statics, so the screens of earlier tests would stay subscribed to the bus (whose main-thread poster
     * may wait on a looper message of an earlier test) and listed as open, and FileProvider would keep the earlier
     * test's file roots.
     */
    public static void freshProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActManager.getInstance().getBaseActivties().clear();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((Map<?, ?>) roots.get(null)).clear();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next start of an activity of this type that the app asked for (passing over others), or null. */
    public static Intent nextStarted(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits until the app asks to start an activity of this type; returns the intent. */
    public static Intent awaitStarted(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> (found[0] = nextStarted(type)) != null);
        return found[0];
    }

    /** Starts the activity that the app asked for last (or null), as the system would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted(type);
        if (next == null) {
            return null;
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        return controller.get();
    }

    /** Waits until the app starts an activity of this type, then starts it. */
    public static <T extends Activity> T awaitStart(Class<T> type) throws InterruptedException {
        Activity[] found = new Activity[1];
        waitUntil(type.getSimpleName() + " started", () -> (found[0] = follow(type)) != null);
        return type.cast(found[0]);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as the launcher does and waits out the splash; returns the login screen, privacy accepted and the test environment chosen as a user would. */
    public static LoginActivity openLogin() throws Exception {
        freshProcess();
        backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(ActSplash.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LoginActivity login = follow(LoginActivity.class);
        acceptPrivacy(login);
        click(login, R.id.rb_test);
        return login;
    }

    /** Agrees to the privacy dialog where the login screen shows it. */
    public static void acceptPrivacy(LoginActivity login) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment privacy = login.getSupportFragmentManager().findFragmentByTag("隐私政策提醒");
        if (privacy instanceof DialogFragment && ((DialogFragment) privacy).getDialog() != null) {
            ((DialogFragment) privacy).getDialog().findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();
        }
    }

    /** Logs in with a password on the login screen, as a user types it. */
    public static void passwordLogin(LoginActivity login, String account, String password) {
        TextView toggle = login.findViewById(R.id.login_type);
        if (login.findViewById(R.id.pwd_lay).getVisibility() != View.VISIBLE) {
            toggle.performClick();
        }
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        click(login, R.id.login);
    }

    /** Starts the app and logs in with a password; returns the main screen. */
    public static ActMainTab loginToMain(String account, String password) throws Exception {
        LoginActivity login = openLogin();
        passwordLogin(login, account, password);
        return awaitStart(ActMainTab.class);
    }

    /** The text of a screen's TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the finished activity's result to the one that started it for a result, as the system does. */
    public static void returnResult(Activity finished, Activity caller) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " not finished");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out tall enough for every row and returns the rows' texts. */
    public static String rowTexts(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return texts(list);
    }

    /** Taps the row of a list that shows this text as one of its lines. */
    public static void clickRow(RecyclerView list, String rowText) {
        rowTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (("\n" + texts(row)).contains("\n" + rowText + "\n")) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in\n" + texts(list));
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
