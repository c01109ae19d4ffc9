package com.garlerel.socialshare;

/**
 * Where ShareManager can share to.
 */
public enum SharePlatform {
    SMS,
    EMAIL,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
