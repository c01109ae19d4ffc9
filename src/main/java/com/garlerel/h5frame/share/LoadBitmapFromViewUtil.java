package com.garlerel.h5frame.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Renders a layout that is never shown on screen into a bitmap.
 */
public class LoadBitmapFromViewUtil {

    /**
     * Inflates layoutId without a parent and lays it out as wide as the screen, with the height
     * its content needs.
     */
    public static View loadView(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        layout(view, context.getResources().getDisplayMetrics().widthPixels);
        return view;
    }

    /**
     * Draws the view at its current width (laid out again, since its content may have changed
     * since loadView) onto a white bitmap.
     */
    public static Bitmap loadBitmap(View view) {
        int width = view.getWidth() > 0 ? view.getWidth()
                : view.getContext().getResources().getDisplayMetrics().widthPixels;
        layout(view, width);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
