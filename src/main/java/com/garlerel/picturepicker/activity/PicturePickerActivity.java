/*
 * Drives one pick read from PicturePickerFinal.getCurrentRequest: onCreate opens a chooser for the
 * system picker, and onActivityResult turns the returned URIs into files through pickedUris,
 * onPicked and copyTo, then either starts a crop round trip or ends the pick. A pick ends through
 * succeed or fail, which finish the activity and then call deliverSuccess or deliverFailure. Those
 * clear the shared current request. cropPath and a started flag are saved across recreation, so a
 * restored activity waits for its result instead of opening the picker again.
 */
package com.garlerel.picturepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garlerel.h5frame.bundle.FileUtil;
import com.garlerel.picturepicker.base.PictureConfig;
import com.garlerel.picturepicker.base.PicturePickerFinal;
import com.garlerel.picturepicker.entity.PictureInfo;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Runs one pick of PicturePickerFinal: opens the system picture picker, copies the chosen pictures
 * into the picker's folder (the callers need file paths), crops a single picture when the config
 * asks for it, hands the result to PicturePickerFinal and closes. It shows no screen of its own.
 */
public class PicturePickerActivity extends Activity {

    private static final String TAG = "PicturePickerActivity";
    /**
     * Request code for the picker round trip; the crop round trip uses Crop.REQUEST_CROP, and
     * onActivityResult tells the two apart by code.
     */
    private static final int REQUEST_PICK = 0x7051;
    private static final String STATE_STARTED = "started";
    private static final String STATE_CROP_PATH = "cropPath";

    /**
     * Path the crop output goes to; it is set just before the crop starts and checked when it
     * returns, so it is saved with the instance state.
     */
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PicturePickerFinal.Request request = PicturePickerFinal.getCurrentRequest();
        // With no pick in progress the activity closes without reporting anything.
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            cropPath = savedInstanceState.getString(STATE_CROP_PATH);
            // A restored activity has already launched the picker, and launching it again would
            // show a second one, so it only waits for onActivityResult.
            if (savedInstanceState.getBoolean(STATE_STARTED)) {
                return;
            }
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Only multi picks ask for several items; pickedUris handles a result with one item or
        // many.
        if (request.multiple) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
        } catch (RuntimeException e) {
            Timber.tag(TAG).e(e, "no picture picker");
            fail("没有可用的图片选择应用");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_STARTED, true);
        outState.putString(STATE_CROP_PATH, cropPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PicturePickerFinal.Request request = PicturePickerFinal.getCurrentRequest();
        if (request == null) {
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK) {
            // Backing out of the picker, or a result with no data, is reported as a failure with a
            // cancel message.
            if (resultCode != RESULT_OK || data == null) {
                fail("取消选择");
                return;
            }
            onPicked(request, pickedUris(data, request.maxCount));
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Success needs the crop file to exist; a RESULT_OK with no file falls through to the
            // cancel message.
            if (resultCode == RESULT_OK && cropPath != null && new File(cropPath).isFile()) {
                List<PictureInfo> result = new ArrayList<>();
                result.add(new PictureInfo(cropPath));
                succeed(result);
            } else if (resultCode == Crop.RESULT_ERROR) {
                Throwable error = Crop.getError(data);
                // Uses the crop library's error text, or a fixed text when the error or its
                // message is missing.
                fail(error != null && error.getMessage() != null ? error.getMessage() : "裁剪失败");
            } else {
                fail("取消裁剪");
            }
        }
    }

    private void onPicked(PicturePickerFinal.Request request, List<Uri> uris) {
        List<PictureInfo> result = new ArrayList<>();
        String dir = PicturePickerFinal.getPictureDir(this);
        // One timestamp names all files of this pick, and the index keeps the copies apart: stamp
        // 5000 gives pick_5000_0.jpg, pick_5000_1.jpg and crop_5000.jpg.
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < uris.size(); i++) {
            File copy = new File(dir, "pick_" + stamp + "_" + i + ".jpg");
            // A URI that cannot be read is skipped; the pick fails only when no copy succeeded.
            if (copyTo(uris.get(i), copy)) {
                result.add(new PictureInfo(copy.getAbsolutePath()));
            }
        }
        if (result.isEmpty()) {
            fail("读取图片失败");
            return;
        }
        PictureConfig config = request.config;
        // Only single picks are cropped; the one copy is the crop source, and the cropped file
        // becomes the whole result.
        if (!request.multiple && config.isCrop()) {
            File crop = new File(PicturePickerFinal.getCropDir(this), "crop_" + stamp + ".jpg");
            File parent = crop.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            cropPath = crop.getAbsolutePath();
            Crop builder = Crop.of(Uri.fromFile(new File(result.get(0).getPicturePath())), Uri.fromFile(crop));
            // An aspect is set only when both sides are positive, so cropX 16 and cropY 9 give
            // 16:9, while a 0 on either side leaves the crop free.
            if (config.getCropX() > 0 && config.getCropY() > 0) {
                builder.withAspect(config.getCropX(), config.getCropY());
            }
            startActivityForResult(builder.getIntent(this), Crop.REQUEST_CROP);
            return;
        }
        succeed(result);
    }

    private static List<Uri> pickedUris(Intent data, int maxCount) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Several items arrive in ClipData, and the loop stops at maxCount: with maxCount 3
            // and five items, only the first three are kept.
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // A single item can arrive in getData instead; it is used only when ClipData gave nothing.
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private boolean copyTo(Uri uri, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            FileUtil.writeToFile(in, target);
            return true;
        } catch (IOException | SecurityException e) {
            Timber.tag(TAG).e(e, "cannot copy %s", uri);
            target.delete();
            return false;
        }
    }

    private void succeed(List<PictureInfo> result) {
        // Delivery clears PicturePickerFinal's current request before calling back, so the
        // callback may start a new pick.
        finish();
        PicturePickerFinal.deliverSuccess(result);
    }

    private void fail(String message) {
        finish();
        PicturePickerFinal.deliverFailure(message);
    }
}
