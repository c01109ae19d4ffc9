package com.garlerel.baseframe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * Screen size and system bar heights, in pixels.
 */
public class ScreenUtil {

    /** Screen width and height in pixels, set by init at application start. */
    public static int screenWidth;
    public static int screenHeight;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** Height of the status bar above activity's window content. */
    public static int getStatusBar(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        return getSystemDimension(activity, "status_bar_height");
    }

    /** Height of the navigation bar as the system declares it (0 where there is none). */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /** Height of the title (action) bar between the status bar and the content view. */
    public static int getTitleBarHeight(Activity activity) {
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if (content == null) {
            return 0;
        }
        int[] location = new int[2];
        content.getLocationInWindow(location);
        return Math.max(0, location[1] - getStatusBar(activity));
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
