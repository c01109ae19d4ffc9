/*
 * Renders a string as a black-and-white QR code bitmap with ZXing, and optionally draws a logo at
 * its center. One overload writes the result to a file as JPEG and reports success; the other
 * returns the bitmap. Both overloads encode with UTF-8, the lowest error-correction level L, and
 * no quiet-zone margin. They then copy the module matrix pixel by pixel into an ARGB_8888 bitmap
 * before handing it to addLogo.
 */
package com.garlerel.h5frame.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * 生成二维码 固定大小，有logo，并保存到本地
     *
     * @param content     字符串内容
     * @param width       二维码宽度
     * @param height      二维码高度
     * @param logo        二维码中心的Logo图标（可以为null）
     * @param saveImgPath 保存路径
     * @return 是否保存成功
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String saveImgPath) {
        try {
            // Null or empty content yields false before any encoding is tried.
            if (content == null || "".equals(content)) {
                return false;
            }
            // 字符串内容判空
            if (content.length() < 1) {
                return false;
            }

            // 配置参数
            Map<EncodeHintType, Object> hsm = new HashMap<EncodeHintType, Object>();
            hsm.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hsm.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // 设置空白边距
            hsm.put(EncodeHintType.MARGIN, 0);

            // 生成二维码数据矩阵
            QRCodeWriter writer = new QRCodeWriter();
            // The requested width and height go to the encoder, which scales the modules to fill
            // that area.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hsm);

            // 矩阵转为数组pixels
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row at y * width + x. With width 200, the point
                        // (3, 2) lands at index 403. Set modules become opaque black and all
                        // others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 根据pixels,创建bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width, because the array holds exactly one row of pixels per
            // bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 如果logo不为空，则在二维码中心加Logo图标
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            //保存bitmap到本地
            if (bitmap == null) {
                // addLogo returns null for a zero-sized code, and that case is reported as failure
                // here.
                return false;
            }
            // try-with-resources closes the stream even when compress fails. The result of
            // compress (JPEG, quality 100) is returned as the success flag.
            try (FileOutputStream out = new FileOutputStream(saveImgPath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

        } catch (WriterException | IOException e) {
            // Only encoding and file errors are caught and turned into false; other runtime
            // exceptions propagate to the caller.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same pipeline as the saving overload, but it returns the bitmap, or null for empty content
     * or an encoding error.
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // 字符串内容判空
            if (content.length() < 1) {
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hsm = new HashMap<EncodeHintType, Object>();
            hsm.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hsm.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // 设置空白边距
            hsm.put(EncodeHintType.MARGIN, 0);

            // 生成二维码数据矩阵
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hsm);

            // 矩阵转为数组pixels
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 根据pixels,创建bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 如果logo不为空，则在二维码中心加Logo图标
            if (logo != null) {
                return addLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中心加Logo图标
     *
     * @param src  原Bitmap二维码图
     * @param logo 需要添加的logo图
     * @return
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized code gives null, while a null or zero-sized logo returns the code
        // unchanged.
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // 二维码图和logo图的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // 生成要加logo的大小
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;


        // Draws onto a new bitmap, leaving src untouched.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // 在bitmap中绘式二维码图
            canvas.drawBitmap(src, 0, 0, null);
            // 在二维码的x，y位置上添加logo图
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            // The scale pivots on the center, so a logo drawn centered in unscaled coordinates
            // stays centered. Tracing 500 and 200: the left edge 150 maps to 250 + 0.5 × (150 −
            // 250) = 200, and the logo spans 200 to 300.
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);


            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null instead of a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
