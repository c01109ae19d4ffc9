package com.garlerel.picturepicker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlerel.picturepicker.activity.PicturePickerActivity;
import com.garlerel.picturepicker.entity.PictureInfo;

import java.util.List;

/**
 * Lets the user pick pictures from the phone's gallery (the system picker) and hands back copies
 * as files: startSingle picks one (cropped if the config asks for it), startMulti up to maxCount.
 * The result goes to the callback with the caller's request code; one pick runs at a time.
 */
public class PicturePickerFinal {

    private static String pictureDir;
    private static String cropDir;

    private static Request current;

    private PicturePickerFinal() {
    }

    /**
     * pictureDir: folder for the copies of picked pictures; cropDir: folder for cropped pictures.
     */
    public static void init(Context context, String pictureDir, String cropDir) {
        PicturePickerFinal.pictureDir = pictureDir;
        PicturePickerFinal.cropDir = cropDir;
    }

    public static void startSingle(Context context, PictureConfig config, int requestCode, OnHanlderResultCallback callback) {
        start(context, new Request(requestCode, false, 1,
                config != null ? config : new PictureConfig.Builder().build(), callback));
    }

    public static void startMulti(Context context, int maxCount, int requestCode, OnHanlderResultCallback callback) {
        start(context, new Request(requestCode, true, Math.max(1, maxCount),
                new PictureConfig.Builder().build(), callback));
    }

    private static void start(Context context, Request request) {
        if (context == null) {
            if (request.callback != null) {
                request.callback.onHanlderFailure(request.requestCode, "no context");
            }
            return;
        }
        current = request;
        Intent intent = new Intent(context, PicturePickerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getPictureDir(Context context) {
        return pictureDir != null ? pictureDir : context.getCacheDir().getAbsolutePath() + "/";
    }

    public static String getCropDir(Context context) {
        return cropDir != null ? cropDir : getPictureDir(context);
    }

    /** The pick in progress (read by PicturePickerActivity); null when none. */
    public static Request getCurrentRequest() {
        return current;
    }

    /** Ends the pick in progress with the picked pictures. */
    public static void deliverSuccess(List<PictureInfo> pictures) {
        Request request = current;
        current = null;
        if (request != null && request.callback != null) {
            request.callback.onHanlderSuccess(request.requestCode, pictures);
        }
    }

    /** Ends the pick in progress without pictures (cancelled or failed). */
    public static void deliverFailure(String errorMsg) {
        Request request = current;
        current = null;
        if (request != null && request.callback != null) {
            request.callback.onHanlderFailure(request.requestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PictureInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /** One pick: its request code, single or multiple, the most pictures, the config. */
    public static final class Request {
        public final int requestCode;
        public final boolean multiple;
        public final int maxCount;
        public final PictureConfig config;
        final OnHanlderResultCallback callback;

        Request(int requestCode, boolean multiple, int maxCount, PictureConfig config, OnHanlderResultCallback callback) {
            this.requestCode = requestCode;
            this.multiple = multiple;
            this.maxCount = maxCount;
            this.config = config;
            this.callback = callback;
        }
    }
}
