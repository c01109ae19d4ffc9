package com.garlerel.baseprojectframelibrary.update;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shown once the update download has been handed to the system: the package downloads in the
 * background (progress in the notification) and the app offers to install it when done.
 */
public class UpgradeHintDialog extends DialogFragment {

    public UpgradeHintDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("版本更新")
                .setMessage("新版本正在后台下载，可在通知栏查看进度，下载完成后将提示安装。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
