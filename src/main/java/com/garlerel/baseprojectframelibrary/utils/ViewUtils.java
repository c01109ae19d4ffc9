/*
 * Both public methods feed one loop that applies a single visibility constant to every non-null
 * view passed.
 */
package com.garlerel.baseprojectframelibrary.utils;

import android.view.View;

/**
 * Visibility of several views at once; null views are skipped.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void setGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        // Reached only when a caller passes an explicit null array; calling with no arguments
        // gives an empty array and the loop does nothing.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
