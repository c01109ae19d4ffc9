package com.garlerel.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.garlerel.h5frame.pay.WalletStandIn;

import java.lang.ref.WeakReference;

/**
 * Entry to Alipay. The Alipay SDK is not part of this build, so an order is handed on to a plain
 * stand-in: it checks the order string and whether the Alipay app is on the device and then
 * reports an error. The payment always ends unpaid; onPaySuccess is never called from here.
 */
public class YxAliPay {

    /**
     * The order string is missing.
     */
    public static final int PAY_PARAMETERS_ERROR = 1;
    /**
     * Alipay is not installed.
     */
    public static final int PAY_NOT_INSTALLED = 2;
    /**
     * Alipay is installed, but this build has no Alipay SDK to hand the order to.
     */
    public static final int PAY_NOT_SUPPORTED = 3;

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static YxAliPay instance;
    private WeakReference<Activity> activityRef;

    private YxAliPay(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static synchronized YxAliPay getIntance(Activity activity) {
        if (instance == null) {
            instance = new YxAliPay(activity);
        } else {
            instance.activityRef = new WeakReference<>(activity);
        }
        return instance;
    }

    public void toAliPay(String orderInfo, AliPayListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            fail(listener, PAY_PARAMETERS_ERROR, "参数异常");
            return;
        }
        if (!isAlipayInstalled()) {
            fail(listener, PAY_NOT_INSTALLED, "未安装支付宝");
            return;
        }
        fail(listener, PAY_NOT_SUPPORTED, "暂不支持支付宝支付");
    }

    private boolean isAlipayInstalled() {
        return WalletStandIn.isInstalled(activityRef.get(), ALIPAY_PACKAGE);
    }

    /**
     * The listener hears the outcome on the main thread, where a wallet's answer would arrive.
     */
    private static void fail(final AliPayListener listener, final int code, final String message) {
        WalletStandIn.answerOnMainThread(() -> listener.onPayError(code, message));
    }

    public interface AliPayListener {
        void onPaySuccess();

        void onPayCancel();

        void onPayError(int error_code, String message);
    }
}
