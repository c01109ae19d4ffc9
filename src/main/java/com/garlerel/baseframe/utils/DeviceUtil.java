package com.garlerel.baseframe.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which phone maker's system the app runs on, as the push set-up tells them apart.
 */
public class DeviceUtil {

    public static final int SYSTEM_OTHER = 1;
    public static final int SYSTEM_XIAOMI = 2;
    public static final int SYSTEM_HUAWEI = 3;

    private DeviceUtil() {
    }

    /** 2 on Xiaomi (incl. Redmi), 3 on Huawei (incl. Honor), 1 on every other maker. */
    public static int getSystem() {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        String brand = (Build.BRAND == null ? "" : Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || brand.contains("xiaomi") || brand.contains("redmi")) {
            return SYSTEM_XIAOMI;
        }
        if (maker.contains("huawei") || brand.contains("huawei") || brand.contains("honor")) {
            return SYSTEM_HUAWEI;
        }
        return SYSTEM_OTHER;
    }
}
