// Stand-in for the OPPO push SDK com.heytap.mcssdk.PushManager, written from this app's callers
// (no OPPO code): this build has no OPPO push service, so no device is reported as supported.
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
