package com.garlerel.baseprojectframelibrary.activity;

import androidx.annotation.NonNull;

import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;

/**
 * Project layer over BaseAct: runtime-permission answers asked through PermissionUtils come back
 * here and are handed to it.
 */
public class BaseProjectAct extends BaseAct {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
