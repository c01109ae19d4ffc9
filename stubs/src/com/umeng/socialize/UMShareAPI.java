// Stand-in for Umeng Share com.umeng.socialize.UMShareAPI, written from this app's callers (no
// Umeng code or network). The stand-in never hands a share over to another app (see ShareAction),
// so no activity result is ever waiting for it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Results of third-party share screens; none are ever started here, so there is nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
