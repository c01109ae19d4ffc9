/*
 * Holds a scan URL fragment constant and a static entry point that takes a scan result string
 * along with a Context.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.scan;

import android.content.Context;

public class ScanManager {
    public static final String SCAN_PARAMS = "index.html#__YUE_XUN_SCAN_SCHEMA=";

    /**
     * 扫描结果
     *
     * @param result
     */
    public static void excuteReuslt(Context context, String result) {
        if (result != null && result.isEmpty()) {
        }
    }

}
