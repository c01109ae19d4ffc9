// Stand-in for StatusBarUtil (com.jaeger.library.StatusBarUtil), written from this app's callers:
// plain window calls for the status bar.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Alpha of the dark veil used by setTranslucent. */
    private static final int TRANSLUCENT_ALPHA = 112;

    private StatusBarUtil() {
    }

    /** A solid status bar in the given colour, above (not over) the content. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A fully transparent status bar with the content drawn under it. */
    public static void setTransparent(Activity activity) {
        drawUnderStatusBar(activity, Color.TRANSPARENT);
    }

    /** A half-dark status bar with the content drawn under it. */
    public static void setTranslucent(Activity activity) {
        drawUnderStatusBar(activity, Color.argb(TRANSLUCENT_ALPHA, 0, 0, 0));
    }

    private static void drawUnderStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Keeps flags set by the app (such as a light status bar) and adds the layout ones.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }
}
