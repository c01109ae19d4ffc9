/*
 * Lets the web page pick images from the device, compresses each pick into the cache directory,
 * and then either uploads it through the "ajaxClient" network service or hands its path and name
 * to the page's _android_on_file_select function. trigger opens the picture picker in single or
 * multi mode. Its callback compresses the results and, when cropping is asked for, starts a square
 * crop whose result comes back through onActivityResult. The options passed to trigger and the
 * picked file's name are kept in fields, because the crop result arrives in a later call that
 * needs them. Every path and name sent to the page is escaped by jsString first.
 */
package com.garlerel.h5frame.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.NetworkManager;
import com.garlerel.picturepicker.base.PictureConfig;
import com.garlerel.picturepicker.base.PicturePickerFinal;
import com.garlerel.picturepicker.entity.PictureInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 相册选取
 */
public class ImageSelectResultHandler implements ActivityResultHandler {

    /**
     * Taken from config.genRequestCode() at construction, so picker and activity results meant for
     * this handler can be told apart from those of other handlers.
     */
    private int requestCode;
    private Config config;
    /**
     * Name of the picked file being cropped. It is set before the crop starts and read when the
     * crop result returns, so the page gets the original name rather than the name of the cropped
     * copy.
     */
    private String tempFileName="";
    /**
     * Options of the latest trigger call, read later by the picker callback and by
     * onActivityResult.
     */
    private FileSelectOption opt;
    private PathConfigure pathConfigure;

    public ImageSelectResultHandler(Config config) {
        requestCode = config.genRequestCode();
        this.config = config;
        pathConfigure = new PathConfigure(config.getCtx());
    }

    /**
     * Upload mode opens the multi-picker and any other mode opens the single picker. Results come
     * back on mOnHanlderResultCallback under this handler's request code.
     */
    public void trigger(FileSelectOption opt) {
        // A null option compresses with the defaults, as a blank one does.
        this.opt = opt != null ? opt : new FileSelectOption();
        // Edit type 0 is passed to the single picker only; the multi-picker is started with a
        // count alone.
        PictureConfig pictureConfig = new PictureConfig.Builder()
                .setPictureEditType(0)
                .build();
        // Tests the parameter rather than this.opt, so a null option always takes the
        // single-picker branch.
        if (opt != null && opt.isUpload()) {
            // A max count of 0 is treated as unset and raised to 500; for example, an upload
            // option with maxcount 0 lets the user pick up to 500 images.
            if (opt.getMaxcount() == 0) {
                opt.setMaxcount(500);
            }
            PicturePickerFinal.startMulti(config.getCtx(), opt.getMaxcount(),
                    requestCode, mOnHanlderResultCallback);
        } else {
            PicturePickerFinal.startSingle(config.getCtx(), pictureConfig,
                    requestCode, mOnHanlderResultCallback);
        }

    }

    /**
     * The callback handles three cases. One picture with crop set goes to the crop screen. One
     * picture without crop is compressed and then uploaded or sent to the page. Several pictures
     * are compressed and, in upload mode only, uploaded. Results for another request code, an
     * empty list and picker failures are ignored.
     */
    private PicturePickerFinal.OnHanlderResultCallback mOnHanlderResultCallback =
            new PicturePickerFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PictureInfo> resultList) {
                    if (requestCode == getRequestCode()) {
                        if (resultList != null && resultList.size() > 0) {
                            if (resultList.size() == 1) {
                                String path = resultList.get(0).getPicturePath();
                                if (path != null) {
                                    File f = new File(path);
                                    // opt here is the field set by trigger, never null after a
                                    // trigger call.
                                    if (opt != null && opt.isCrop()) {
                                        try {
                                            // Stored first, so the page later gets the picked
                                            // file's name instead of the compressed copy's.
                                            tempFileName = f.getName();
                                            // The picture is compressed into the cache, with
                                            // getMaxPixel as both size limits and 50 as the last
                                            // argument, before cropping, so the crop screen works
                                            // on the compressed copy.
                                            Uri imageUri = Uri.fromFile(MediaUtil.compressImage(
                                                    config.getCtx(), f.getAbsolutePath()
                                                    , pathConfigure.getCachePath()
                                                    , opt.getMaxPixel(), opt.getMaxPixel(),
                                                    50));
                                            ///裁圖
                                            beginCrop(imageUri);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        try {
                                            File nf = MediaUtil.compressImage(
                                                    config.getCtx(), f.getAbsolutePath()
                                                    , pathConfigure.getCachePath()
                                                    , opt.getMaxPixel(), opt.getMaxPixel(),
                                                    50);
                                            // Upload shows the H5Activity progress bar first when
                                            // the context is one, then passes the compressed path
                                            // and the option's token to uploadFile.
                                            if (opt != null && opt.isUpload()) {
                                                if (config.getCtx() instanceof H5Activity) {
                                                    ((H5Activity) config.getCtx()).showProgressBar(true);
                                                }
                                                NetworkManager networkManager = (NetworkManager)
                                                        config.getService("ajaxClient");
                                                networkManager.uploadFile(nf.getAbsolutePath(), opt.getToken());
                                            } else {
                                                // Both strings go through jsString because they are
                                                // placed inside double-quoted JavaScript literals.
                                                config.getWebView()
                                                        .loadUrl("javascript:_android_on_file_select(\"" +
                                                                jsString(nf.getAbsolutePath()) + "\",\"" + jsString(f.getName()) + "\");");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } catch (OutOfMemoryError e) {

                                        }
                                    }

                                }

                            } else {
                                // Holds paths of copies that compressed successfully. A picture
                                // with no path or whose compression throws is skipped, so this
                                // list can be shorter than resultList.
                                List<String> files = new ArrayList<>();
                                for (int i = 0; i < resultList.size(); i++) {
                                    String path = resultList.get(i).getPicturePath();
                                    if (path != null) {
                                        File f = new File(path);
                                        try {
                                            File nf = MediaUtil.compressImage(
                                                    config.getCtx(), f.getAbsolutePath()
                                                    , pathConfigure.getCachePath()
                                                    , opt.getMaxPixel(), opt.getMaxPixel(),
                                                    50);
                                            files.add(nf.getAbsolutePath());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } catch (OutOfMemoryError e) {

                                        }
                                    }
                                }
                                if (opt != null && opt.isUpload()) {
                                    if (config.getCtx() instanceof H5Activity) {
                                        ((H5Activity) config.getCtx()).showProgressBar(true);
                                    }
                                    NetworkManager networkManager = (NetworkManager)
                                            config.getService("ajaxClient");
                                    // Every compressed file is uploaded with the same token.
                                    networkManager.uploadFileListIndividually(files, opt.getToken());

                                }
                            }
                        }

                    }
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                }
            };

    /**
     * Accepts this handler's own code and 6709, the code under which the Crop screen started by
     * beginCrop returns. Any other code, or a result that is not RESULT_OK, is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() && requestCode != 6709) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The cropped file is not compressed again. In upload mode it is uploaded; otherwise its
        // path is sent to the page with tempFileName as the name.
        if (requestCode == 6709) {
            try {
                File f = new File(Crop.getOutput(data).getPath());
                if (opt != null && opt.isUpload()) {
                    if (config.getCtx() instanceof H5Activity) {
                        ((H5Activity) config.getCtx()).showProgressBar(true);
                    }
                    NetworkManager networkManager = (NetworkManager)
                            config.getService("ajaxClient");
                    networkManager.uploadFile(f.getAbsolutePath(), opt.getToken());
                } else {
                    config.getWebView()
                            .loadUrl("javascript:_android_on_file_select(\"" +
                                    jsString(f.getAbsolutePath()) + "\",\"" + jsString(tempFileName) + "\");");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {

            }

        } else {
            // Other results carry an image URI. A content URI must have an image MIME type and is
            // resolved to a file path through MediaStore. A file URI gives its path directly. Any
            // other scheme leaves sf null and ends here.
            Uri uri = data.getData();
            String sf = null;
            if (uri.getScheme().equals("content")) {
                String type = config.getCtx().getContentResolver().getType(uri);
                if (type == null || !type.startsWith("image")) {
                    Toast.makeText(config.getCtx(), "非法图片文件，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Returns an empty string, not null, when no path can be read.
                sf = getRealPathFromURI(uri);
            } else {
                if (uri.getScheme().equals("file")) {
                    sf = uri.getPath();
                }
            }

            if (sf == null) {
                return;
            }
            File f = new File(sf);

            try {
                // Unlike the picker callback, this branch always sends the result to the page and
                // never uploads.
                File nf = MediaUtil.compressImage(config.getCtx(), f.getAbsolutePath(),
                        pathConfigure.getCachePath()
                        , opt.getMaxPixel(), opt.getMaxPixel(), 50);
                config.getWebView().loadUrl("javascript:_android_on_file_select(\"" + jsString(nf.getAbsolutePath()) + "\",\"" + jsString(f.getName()) + "\");");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }
        }
    }


    @Override
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Keeps letters, digits, '/', '.', '_', '-' and space, and writes every other char as a
     * backslash, the letter u and four hex digits. This lets the result sit inside a quoted
     * JavaScript string without ending it; for example, a double quote (code 0x22) becomes
     * backslash-u-0022. A null value becomes the text "null".
     */
    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '/' || c == '.' || c == '_' || c == '-' || c == ' ') {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the hex digits in ASCII whatever the device locale is.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Queries the DATA column for the URI and returns the value in the first row. It returns an
     * empty string when the query gives no cursor, no rows or no such column. The cursor is closed
     * once read.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = config.getCtx().getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = 0;
        String result = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0) {
                    result = cursor.getString(column_index);
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 配置剪切图片参数，启动剪切界面
     */
    private void beginCrop(Uri source) {
        // The crop output goes into the app's image/ config directory, which is created when it
        // does not exist yet.
        String desPath = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (null != desPath && desPath.length() > 0) {
            File file = new File(desPath);
            if (!file.exists()) {
                StorageUtils.makeDirBy(config.getCtx(), desPath);
            }
        }

        // The file name is fixed, so each crop overwrites the previous output.
        Uri destination = Uri.fromFile(new File(desPath, "_crop_image.png"));
        // asSquare fixes the crop to a 1:1 aspect ratio. The crop screen is started from the
        // context activity, and its result is expected back under code 6709 in onActivityResult.
        Crop.of(source, destination).asSquare().start(config.getCtx());
    }


}
