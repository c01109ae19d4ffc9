/*
 * Static helpers that show the given message as a short or long Android toast.
 */
package com.garlerel.h5frame.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread.
     */
    public static void showShort(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context ctx, String msg, int iconRes) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context ctx, String msg, int iconRes) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

}
