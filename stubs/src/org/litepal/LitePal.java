// Stand-in for LitePal 1.x (org.litepal.LitePal), written from this app's callers: remembers the
// application context; the database named in assets/litepal.xml is opened on first use.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static volatile Context context;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
