// Stand-in for the vivo push SDK com.vivo.push.PushClient, written from this app's callers (no
// vivo code): this build has no vivo push service, so no device is reported as supported.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }
}
