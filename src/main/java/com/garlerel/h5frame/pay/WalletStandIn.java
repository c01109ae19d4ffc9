package com.garlerel.h5frame.pay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * What the two wallet stand-ins (com.garlerel.wxapi.JPay, com.garlerel.alipay.YxAliPay) share: whether
 * the wallet app is on the device, and answering on the main thread, where a wallet's answer would arrive.
 */
public final class WalletStandIn {

    private WalletStandIn() {
    }

    public static boolean isInstalled(Activity activity, String walletPackage) {
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(walletPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void answerOnMainThread(Runnable answer) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
