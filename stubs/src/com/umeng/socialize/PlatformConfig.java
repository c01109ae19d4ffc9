// Stand-in for Umeng Share com.umeng.socialize.PlatformConfig, written from this app's callers (no
// Umeng code or network): remembers which third-party platforms the app registered keys for.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class PlatformConfig {

    private static final Set<SHARE_MEDIA> CONFIGURED = EnumSet.noneOf(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        if (appId != null && !appId.isEmpty()) {
            CONFIGURED.add(SHARE_MEDIA.WEIXIN);
            CONFIGURED.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        if (appId != null && !appId.isEmpty()) {
            CONFIGURED.add(SHARE_MEDIA.QQ);
            CONFIGURED.add(SHARE_MEDIA.QZONE);
        }
    }

    static synchronized boolean isConfigured(SHARE_MEDIA platform) {
        return CONFIGURED.contains(platform);
    }
}
