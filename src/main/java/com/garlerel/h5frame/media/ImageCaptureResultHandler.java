/*
 * Takes a photo with a camera app and delivers a compressed, optionally cropped copy, either as an
 * upload or as a path passed to page script. trigger creates a temporary .jpg, passes its URI as
 * the capture output and starts the chooser under this handler's request code. The capture result
 * is compressed through MediaUtil.compressImage, with maxPixel as both bounds and 70 as the
 * quality argument. With cropping on, the compressed image goes to a square crop whose result
 * returns under REQUEST_CROP; otherwise it is delivered at once. Delivery works as in the file
 * picker: upload through the "ajaxClient" service, or a call to _android_on_file_select.
 */
package com.garlerel.h5frame.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.NetworkManager;
import com.garlerel.h5frame.util.ThreadLocalFileUtil;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

public class ImageCaptureResultHandler implements ActivityResultHandler {
    // request code of the image crop activity
    private static final int REQUEST_CROP = 6709;
    private int requestCode;
    private PathConfigure pathConfigure;
    private Config config;
    private FileSelectOption opt;
    /**
     * State shared between trigger and the later result callbacks. A second trigger before the
     * result arrives replaces it.
     */
    File targetFile = null;

    public ImageCaptureResultHandler(Config config) {
        requestCode = config.genRequestCode();
        this.config = config;
        pathConfigure = new PathConfigure(config.getCtx());
    }

    public void trigger(FileSelectOption opt) {
        this.opt = opt != null ? opt : new FileSelectOption();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
             // If the temp file cannot be created, the camera is never launched and no result ever
             // comes back.
             targetFile = ThreadLocalFileUtil.createTmpFile(config.getCtx(), ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriFromFile(config.getCtx(), targetFile));
        config.getCtx().startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u62cd\u7167\u7a0b\u5e8f"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts both this instance's capture code and the crop code, so one handler covers both
        // steps of the crop flow.
        if (requestCode != getRequestCode() && requestCode != REQUEST_CROP) return;
        if (resultCode != Activity.RESULT_OK) return;
        // First step of a crop flow: the capture is compressed and then sent to the crop activity.
        // The crop's own result later takes the else branch.
        if( opt!=null && opt.isCrop() && requestCode!= REQUEST_CROP) {
            try {
                Uri fromFile = Uri.fromFile(MediaUtil.compressImage(config.getCtx(),targetFile
                        .getAbsolutePath(), pathConfigure.getCachePath(),
                        opt.getMaxPixel(), opt.getMaxPixel(),70));
                beginCrop(fromFile);
            } catch (Exception e) {
                e.printStackTrace();
                // If compression or crop start fails, the capture is discarded.
                targetFile.delete();
            }
        } else {
            try {
                File scaledImage = null;
                if (requestCode == REQUEST_CROP) {
                    // The crop writes to the destination chosen in beginCrop, and the file is read
                    // back from the output URI carried in the result intent.
                    scaledImage = new File(Crop.getOutput(data).getPath());
                } else {
                    // Without cropping, the raw capture is compressed straight away.
                    scaledImage = MediaUtil.compressImage(config.getCtx(),targetFile.getAbsolutePath(),
                            pathConfigure.getCachePath(),
                            opt.getMaxPixel(),
                            opt.getMaxPixel(), 70);
                }

                if (opt != null && opt.isUpload()) {
                    if (config.getCtx() instanceof H5Activity) {
                        ((H5Activity)config.getCtx()).showProgressBar(true);
                    }
                    NetworkManager ajaxClient = (NetworkManager) config.getService("ajaxClient");
                    ajaxClient.uploadFile(scaledImage.getAbsolutePath(), opt.getToken());
                } else {
                    // escape the path so it stays a single JS string literal
                    String jsPath = scaledImage.getAbsolutePath().replace("\\", "\\\\").replace("\"", "\\\"");
                    config.getWebView().loadUrl(
                            "javascript:_android_on_file_select(\"" + jsPath + "\");");
                }
                // The temp capture is removed only after success, and on the crop path when the
                // crop result arrives or the crop cannot start.
                targetFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
            }
        }
    }

    private void beginCrop(Uri source) {
        // Crop output goes to a fixed file name in the "image/" directory given by StorageUtils,
        // created if missing, so each crop overwrites the previous output.
        String cropPath = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (cropPath != null && cropPath.length() > 0 && !new File(cropPath).exists()) {
            StorageUtils.makeDirBy(config.getCtx(), cropPath);
        }
        Uri destination = Uri.fromFile(new File(cropPath, "_crop_image.png"));
        // asSquare fixes a 1:1 aspect ratio. start launches the crop activity from the host
        // activity, and its result comes back with REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(config.getCtx());
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = "";
        Cursor cursor = config.getCtx().getContentResolver().query(contentUri, proj, null, null, null);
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
        return this.requestCode;
    }
}
