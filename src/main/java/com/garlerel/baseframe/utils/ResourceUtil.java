package com.garlerel.baseframe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Resources and bundled assets.
 */
public class ResourceUtil {

    /** Asset folder holding the plugin bundles shipped with the app. */
    public static final String BUNDLE_ASSET_DIR = "bundles";

    private ResourceUtil() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * The names of the plugin bundles (".zip" files) in the assets folder "bundles", e.g.
     * "YX_NEWSPARENT_APP.zip"; empty when there are none.
     */
    public static List<String> getBundleChildList(Context context) {
        List<String> bundles = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(BUNDLE_ASSET_DIR);
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(".zip")) {
                        bundles.add(name);
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e, "cannot list assets/%s", BUNDLE_ASSET_DIR);
        }
        return bundles;
    }
}
