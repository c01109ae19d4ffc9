package com.garlerel.mvp.presenter;

import com.garlerel.yxsmarteducationlibrary.utils.MD5Utils;

import java.util.Date;

/**
 * The signature the anonymous send-code calls carry, built the way LoginModel.smsLoginSendAnon
 * builds it: MD5(mobile + timestamp + signing secret), the timestamp in milliseconds. The
 * register and find-password models take the timestamp as a string.
 */
final class SmsSignature {
    private static final String SIGNING_SECRET = "SIGNING_SECRET_PLACEHOLDER";

    final String timestamp;
    final String signature;

    private SmsSignature(String timestamp, String signature) {
        this.timestamp = timestamp;
        this.signature = signature;
    }

    /**
     * The timestamp is taken once, so the hashed value and the sent value match.
     */
    static SmsSignature of(String mobile) {
        String timestamp = String.valueOf(new Date().getTime());
        return new SmsSignature(timestamp, MD5Utils.getPwd(mobile + timestamp + SIGNING_SECRET));
    }
}
