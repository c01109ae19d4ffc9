package com.garlerel.baseframe.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * Decodes and shapes bitmaps. Every method returns null when there is nothing to decode.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /** Decodes a drawable resource (a bitmap file, e.g. a PNG). */
    public static Bitmap getBitmapBy(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * An independent copy of bitmap, e.g. of a view's drawing cache, which the view reuses and
     * recycles.
     */
    public static Bitmap getBitmapBy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, false);
    }

    /** Decodes the image file at path; null when the file is missing or not an image. */
    public static Bitmap getImageByPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes a head picture and rounds its corners with a radius of cornerRatio times its shorter
     * side (0.5 gives a circle).
     */
    public static Bitmap getHeadImageByPath(String path, float cornerRatio) {
        Bitmap bitmap = getImageByPath(path);
        if (bitmap == null) {
            return null;
        }
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) * cornerRatio;
        return getRoundedCornerBitmap(bitmap, radius);
    }

    /**
     * A copy of bitmap with rounded corners of radius roundPx; a radius of half the shorter side
     * or more gives a circle or a stadium shape.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        float radius = Math.min(roundPx, Math.min(width, height) / 2f);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
