/*
 * Renders the monthly reading report into a JPEG file for sharing. buildShareImg inflates a
 * template layout, fills it from the bean through init, waits one second, draws the view into a
 * bitmap and compresses it into a temporary file. init loads the avatar synchronously and
 * buildShareImg sleeps, so the calling thread blocks for at least a second.
 */
package com.garlerel.h5frame.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlerel.R;
import com.garlerel.env.EnvUtils;
import com.garlerel.h5frame.share.bean.ShareMonthReportBean;
import com.garlerel.h5frame.util.ThreadLocalFileUtil;
import com.garlerel.remoteservice.RequestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareMonthReportHelper {

    private static void init(View layout, ShareMonthReportBean param) {
        ImageView img_code = layout.findViewById(R.id.img_code);
        ImageView img_head = layout.findViewById(R.id.img_head);
        TextView tv_name = layout.findViewById(R.id.tv_name);
        TextView tv_school = layout.findViewById(R.id.tv_school);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_words = layout.findViewById(R.id.tv_words);
        TextView tv_words_hint = layout.findViewById(R.id.tv_words_hint);
        TextView tv_integral = layout.findViewById(R.id.tv_integral);
        TextView tv_integral_hint = layout.findViewById(R.id.tv_integral_hint);
        TextView tv_writer = layout.findViewById(R.id.tv_writer);
        TextView tv_writer_hint = layout.findViewById(R.id.tv_writer_hint);

        new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(-1));

        String headUrl = RequestConfig.buildHeadImgUrl(param.getHeadUuid());

        // Synchronous load; when it returns null the avatar view keeps its layout background.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(headUrl);
        if(bitmap != null) {
            CircleBitmapDisplayer.CircleDrawable drawable = new CircleBitmapDisplayer.CircleDrawable(bitmap, null, 1f);
            // The bitmap is wrapped in a circular drawable and set as the background rather than
            // the image content.
            img_head.setBackground(drawable);
        }
        img_code.setBackgroundResource(EnvUtils.INSTANCE.getQrCode());
        tv_name.setText(param.getStudentName());
        // School and class are joined by one space; a null value prints as "null" through string
        // concatenation.
        tv_school.setText(param.getSchoolName() + " " + param.getClassName());
        tv_title.setText(param.getTitle());
        tv_words.setText(param.getWords());
        // A null book name shows as empty text instead of "null".
        tv_words_hint.setText(param.getBook() == null ? "" : param.getBook());

        tv_integral.setText(param.getIntegral());
        // A null count prints as 0, so the hint still reads as a complete sentence.
        tv_integral_hint.setText(String.format("更新过%s本书", param.getUpdateBook() == null ? 0 : param.getUpdateBook()));

        tv_writer.setText(param.getWriter());
        // Both counts fall back to 0 independently when null.
        tv_writer_hint.setText(String.format("有感于%s本书，获赞%s个", param.getWriterBook() == null ? 0 : param.getWriterBook(), param.getThumbUpCount() == null ? 0 : param.getThumbUpCount()));
    }

    public static File buildShareImg(Context ctx, ShareMonthReportBean param) {
        // 用layout创建一个View
        View layout = LoadBitmapFromViewUtil.loadView(ctx, R.layout.temp_reading_share_month_report);
        init(layout, param);
        try {
            // Capture waits one second after filling the views; an interrupt is only logged and
            // capture goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 生成Bitmap
        Bitmap bitmapTmp = LoadBitmapFromViewUtil.loadBitmap(layout);

        FileOutputStream fos = null;
        // Stays null if creating the temp file throws, and that null is what gets returned.
        File f = null;
        try {
            f = ThreadLocalFileUtil.createTmpFile(ctx, ".jpg");
            try {
                fos = new FileOutputStream(f);
                // JPEG at quality 70; the file is returned even when compress fails or writing
                // throws, so it may be empty or partial.
                if (bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(fos != null) {
                    // A failure while closing is caught by the outer handler, and the file is
                    // still returned.
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }
}
