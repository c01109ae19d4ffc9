package com.garlerel.baseframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Loads network pictures into ImageViews with Universal Image Loader (memory and disk cache).
 */
public class ImageLoaderUtil {

    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private ImageLoaderUtil() {
    }

    /** Sets up the shared ImageLoader; done once at application start. */
    public static void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Shows the head picture at url. cornerRadius &gt; 0 rounds its corners by that many pixels
     * (a large value such as 360 gives a circle); 0 or less shows it square. The view keeps its
     * current picture while loading and when loading fails.
     */
    public static void displayHead(ImageView imageView, String url, int cornerRadius) {
        displayHead(imageView, url, cornerRadius, 0);
    }

    /**
     * As displayHead(ImageView, String, int), with defRes shown while loading, for an empty url
     * and when loading fails (0 for none).
     */
    public static void displayHead(ImageView imageView, String url, int cornerRadius, int defRes) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions.Builder builder = baseOptions()
                .displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer());
        if (defRes != 0) {
            builder.showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes);
        }
        display(imageView, url, builder.build());
    }

    /** Shows a banner picture, scaled to the view, without rounding. */
    public static void displayTopImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions options = baseOptions()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        display(imageView, url, options);
    }

    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static void display(ImageView imageView, String url, DisplayImageOptions options) {
        // Views can be bound before the application set the loader up (e.g. in another process).
        initImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
