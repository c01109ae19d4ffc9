/*
 * Gives fragments the same permission helpers as BaseActYx, routing checks and activity results
 * through PermissionUtils with the host activity. getActivity() may be null when the fragment is
 * detached.
 */
package com.garlerel.application;

import android.content.Intent;

import com.garlerel.baseprojectframelibrary.activity.BaseProjectFrag;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseFragYx extends BaseProjectFrag {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionUtils.getInstance().reCheckPermission(this.getActivity(), requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void checkPermission(PermissionSuccessListener permissionSuccessListener, String... permissions) {
        // The permissions are copied into an ArrayList, which, unlike the fixed-size Arrays.asList
        // view, can be resized. Only success is forwarded to the listener.
        PermissionUtils.getInstance().checkPermission(this.getActivity(), new ArrayList<>(Arrays.asList(permissions)), new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                permissionSuccessListener.onSuccess();
            }

            @Override
            public void onFail() {
            }
        });
    }

    public interface PermissionSuccessListener {
        void onSuccess();
    }
}
