/*
 * Each icon variant passes its duration constant to one private builder. The builder falls back to
 * a plain text toast when the icon id is 0, and otherwise lays out a rounded translucent card with
 * the icon over the text, centred on screen.
 */
package com.garlerel.baseprojectframelibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts. The plain ones are those of com.garlerel.h5frame.util.ToastUtil; the three-argument ones
 * show an icon (a drawable resource, e.g. a success or error mark) above the text. Call them on a
 * thread with a Looper, normally the main thread.
 */
public class ToastUtil {

    /**
     * Only static methods; the class is never instantiated.
     */
    private ToastUtil() {
    }

    public static void showShort(Context context, String msg) {
        com.garlerel.h5frame.util.ToastUtil.showShort(context, msg);
    }

    public static void showLong(Context context, String msg) {
        com.garlerel.h5frame.util.ToastUtil.showLong(context, msg);
    }

    public static void showShort(Context context, String msg, int iconRes) {
        showWithIcon(context, msg, iconRes, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg, int iconRes) {
        showWithIcon(context, msg, iconRes, Toast.LENGTH_LONG);
    }

    @SuppressWarnings("deprecation")
    private static void showWithIcon(Context context, String msg, int iconRes, int duration) {
        // Resource id 0 is never a valid drawable, so it means "no icon" and a standard text toast
        // is shown instead.
        if (iconRes == 0) {
            Toast.makeText(context, msg, duration).show();
            return;
        }
        // The views below are built on the application context so the toast does not hold the
        // caller's activity; if getApplicationContext returns null, the given context is used.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = app.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, e.g. 16 dp at density 2.0 gives 32 px of padding on every side.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ImageView icon = new ImageView(app);
        icon.setImageResource(iconRes);
        // The icon is a fixed square, e.g. 36 dp at density 3.0 is 108 by 108 px.
        int size = (int) (36 * density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(app);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        // Only top padding, half the card padding, so the text sits just under the icon.
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);

        Toast toast = new Toast(app);
        // The custom view replaces the default text layout; the method's annotation silences the
        // deprecation warning on Toast.setView.
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
