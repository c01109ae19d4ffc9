package com.garlerel.h5frame.attendance;

import android.content.Intent;

import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;

/**
 * Result handler of the "baiduManager" service: when a screen started under its request code
 * (the system location settings) returns, locating starts again.
 */
public class AttendanceResultHandler implements ActivityResultHandler {

    private final Config config;
    private final AttendanceManager attendanceManager;
    private final int requestCode;

    public AttendanceResultHandler(Config config, AttendanceManager attendanceManager) {
        this.config = config;
        this.attendanceManager = attendanceManager;
        this.requestCode = config.genRequestCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || config.getCtx() == null || config.getCtx().isFinishing()) {
            return;
        }
        attendanceManager.startLocation();
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }
}
