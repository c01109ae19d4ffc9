/*
 * Makes downscaled, upright JPEG copies in two decode passes. A bounds-only decode and an EXIF
 * read give the upright size; a power-of-two sample size then cuts memory in the real decode, and
 * a Matrix scales the rest of the way and rotates. Each file read opens its own stream.
 */
package com.garlerel.h5frame.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MediaUtil {

    /**
     * Writes a JPEG copy of the image at src into outDir, scaled down (never up) to fit maxWidth x
     * maxHeight and turned upright by its EXIF orientation. A bound of 0 or less leaves that side
     * unbounded. Throws when src cannot be decoded or the copy cannot be written.
     */
    public static File compressImage(Context context, String src, String outDir, int maxWidth, int maxHeight,
                                     int quality) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding allocates no pixels; it just fills outWidth and outHeight.
        bounds.inJustDecodeBounds = true;
        decode(src, bounds);
        // A file the decoder cannot read leaves these sizes at or below zero.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + src);
        }
        int rotation = readRotation(src);
        // For 90 and 270 degrees, width and height are swapped so the limits apply to the picture
        // as it will be shown.
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? bounds.outHeight : bounds.outWidth;
        int height = turned ? bounds.outWidth : bounds.outHeight;

        // The largest power of two that keeps the decoded picture at least as big as the bounds.
        int sample = 1;
        // Example: 4000x3000 with both bounds 1000. Halving gives 2000 (over), so sample is 2;
        // 1000 is still counted by exceeds, so sample is 4; 500 and 375 are under, so it stops at
        // 4 and decodes about 1000x750.
        while (exceeds(width / (sample * 2), maxWidth) || exceeds(height / (sample * 2), maxHeight)) {
            // Stops before a side would halve below one pixel, e.g. a 10000x1 strip with maxWidth
            // 100 stays at sample 1.
            if (width / (sample * 2) < 1 || height / (sample * 2) < 1) {
                break;
            }
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(src, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }

        float scale = 1f;
        // The decoded bitmap is still in file orientation, so its sides are swapped again before
        // comparing with the upright bounds.
        int decodedWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
        int decodedHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
        // The smaller ratio wins. For example, 1000x750 with bounds 800x700 gives 0.8 and 0.93, so
        // the scale is 0.8 and the result is 800x600.
        if (maxWidth > 0 && decodedWidth > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / decodedWidth);
        }
        if (maxHeight > 0 && decodedHeight > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / decodedHeight);
        }
        // The bitmap is copied only when it must shrink or turn.
        if (scale < 1f || rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source unchanged, and that bitmap must not be recycled
            // before it is written.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random name means repeated compressions of one source never overwrite each other.
        File out = new File(dir, "compress_" + UUID.randomUUID().toString() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            // quality is the JPEG quality on Bitmap.compress's 0 to 100 scale.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("cannot write " + out);
            }
            os.flush();
        } finally {
            os.close();
            // Runs even when compress fails, so the stream is closed and the bitmap freed on every
            // path.
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Decodes through a stream this class closes itself.
     */
    private static Bitmap decode(String src, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * A bound of 0 or less is never exceeded; a size equal to the bound still counts, so sampling
     * continues.
     */
    private static boolean exceeds(int size, int max) {
        return max > 0 && size >= max;
    }

    /**
     * Only the three plain rotations map to degrees. Mirrored orientations and unreadable EXIF
     * give 0, which keeps the pixels as stored.
     */
    private static int readRotation(String src) {
        try (InputStream in = new FileInputStream(src)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
