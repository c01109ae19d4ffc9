package com.garlerel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlerel.stubs.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the driver: the backend stand-in, the launcher, and the activities the app starts. */
public final class AppRun {
    /** The port the assets' serverAddressValue names. */
    public static final int PORT = 18089;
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

    /** Starts the activity that the app asked for last (or null), as the system would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app()).getNextStartedActivity();
        }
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
