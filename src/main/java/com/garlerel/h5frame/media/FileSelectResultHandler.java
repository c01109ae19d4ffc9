/*
 * Lets the user pick any openable file through the system chooser. It then delivers the file
 * either as an upload or as a path passed to page script. trigger stores the options and starts
 * the chooser under this handler's request code. onActivityResult resolves the returned URI to a
 * file path and rejects missing or oversized files with a toast. It then either shows the progress
 * bar and passes the path to the "ajaxClient" service's uploadFile, or calls the page function
 * _android_on_file_select with the path.
 */
package com.garlerel.h5frame.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.NetworkManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.io.File;

public class FileSelectResultHandler implements ActivityResultHandler {
    private final static String TAG = FileSelectResultHandler.class.getSimpleName();
    private int requestCode;
    private FileSelectOption opt;
    private PathConfigure pathConfigure;
    private Config config;

    /**
     * The request code is taken once per instance, so each instance owns its own code within its
     * Config.
     */
    public FileSelectResultHandler(Config config) {
        this.requestCode = config.genRequestCode();
        this.config = config;
        pathConfigure = new PathConfigure(config.getCtx());
    }

    public void trigger(FileSelectOption opt) {
        // A null option falls back to the defaults: no size limit and no upload, so the path goes
        // to the page.
        this.opt = opt != null ? opt : new FileSelectOption();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        config.getCtx().startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u6587\u4ef6"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results meant for other handlers on the same activity. A cancelled pick returns
        // with no feedback.
        if (requestCode != getRequestCode()) return;
        if (resultCode != Activity.RESULT_OK) return;

        Uri uri = data.getData();
        String path = CommonUtils.getPath(config.getCtx(), uri);
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(config.getCtx(), "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller's limit is checked first. A fixed cap of 20 * 1024 * 1024 = 20971520 bytes is
        // then applied whatever the option says, so a file of exactly that size still passes.
        if (opt.getMaxSize() > 0 && file.length() > opt.getMaxSize()) {
            Toast.makeText(config.getCtx(), "\u6587\u4ef6\u8fc7\u5927\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.length() > 20 * 1024 * 1024) {
            Toast.makeText(config.getCtx(), "\u6682\u4e0d\u652f\u6301\u8d85\u8fc720M\u7684\u6587\u4ef6", Toast.LENGTH_SHORT).show();
            return;
        }
        // Upload mode hands the file to the network service, which receives the token from the
        // options alongside the path.
        if (opt != null && opt.isUpload()) {
            if (config.getCtx() instanceof H5Activity) {
                ((H5Activity)config.getCtx()).showProgressBar(true);
            }
            NetworkManager ajaxClient = (NetworkManager) config.getService("ajaxClient");
            ajaxClient.uploadFile(file.getAbsolutePath(), opt.getToken());
        } else {
            // escape the path so it stays a single JS string literal
            String jsPath = file.getAbsolutePath().replace("\\", "\\\\").replace("\"", "\\\"");
            config.getWebView().loadUrl(
                    "javascript:_android_on_file_select(\"" + jsPath + "\");");
        }
    }

    private String getRealPathFromURI(Uri contentUri) {

        if (contentUri.getScheme().equals("file")) {
            return contentUri.getPath();
        }

        String result = "";
        Cursor cursor = config.getCtx().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    result = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return result;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }
}
