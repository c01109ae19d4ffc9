package com.garlerel.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.garlerel.h5frame.pay.WalletStandIn;

import java.lang.ref.WeakReference;

/**
 * Entry to WeChat Pay. The WeChat SDK is not part of this build, so an order is handed on to a
 * plain stand-in: it checks the parameters and whether the WeChat app is on the device and then
 * reports an error. The payment always ends unpaid; onPaySuccess is never called from here.
 */
public class JPay {

    /**
     * WeChat is not installed (or too old to pay).
     */
    public static final int WEIXIN_VERSION_LOW = 1;
    /**
     * An order parameter is missing.
     */
    public static final int PAY_PARAMETERS_ERROR = 2;
    /**
     * WeChat is installed, but this build has no WeChat SDK to hand the order to.
     */
    public static final int PAY_NOT_SUPPORTED = 3;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static JPay instance;
    private WeakReference<Activity> activityRef;

    private JPay(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static synchronized JPay getIntance(Activity activity) {
        if (instance == null) {
            instance = new JPay(activity);
        } else {
            instance.activityRef = new WeakReference<>(activity);
        }
        return instance;
    }

    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                        String sign, WxPayListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(prepayId)
                || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
            fail(listener, PAY_PARAMETERS_ERROR, "参数异常");
            return;
        }
        if (!isWeChatInstalled()) {
            fail(listener, WEIXIN_VERSION_LOW, "未安装微信或微信版本过低");
            return;
        }
        fail(listener, PAY_NOT_SUPPORTED, "暂不支持微信支付");
    }

    private boolean isWeChatInstalled() {
        return WalletStandIn.isInstalled(activityRef.get(), WECHAT_PACKAGE);
    }

    /**
     * The listener hears the outcome on the main thread, where a wallet's answer would arrive.
     */
    private static void fail(final WxPayListener listener, final int code, final String message) {
        WalletStandIn.answerOnMainThread(() -> listener.onPayError(code, message));
    }

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }
}
