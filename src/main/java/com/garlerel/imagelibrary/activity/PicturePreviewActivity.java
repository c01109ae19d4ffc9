/*
 * Shows a swipeable full-screen gallery built in code: a black FrameLayout holding a ViewPager and
 * a bottom "n/total" counter. IntentBuilder packs the picture list, start index, image size and
 * default resource into the Intent. A default bitmap instead travels through the static
 * pendingDefaultBitmap, which onCreate takes and clears. Each page gets its address from
 * ImageLibrary.buildImageUri and lets Universal Image Loader fill its ImageView, and a tap on a
 * page finishes the activity.
 */
package com.garlerel.imagelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.imagelibrary.ImageLibrary;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen preview of pictures given by uuid (or URL), swiped sideways; a tap closes it. The
 * default picture shows while one loads and when it cannot be loaded.
 */
public class PicturePreviewActivity extends AppCompatActivity {

    private static final String EXTRA_PICTURES = "pictures";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_DEFAULT_RES = "defaultRes";

    /** The default bitmap of the preview being started (too large to travel in the Intent). */
    private static Bitmap pendingDefaultBitmap;

    private ArrayList<String> pictures;
    /**
     * Null when neither a bitmap nor a resource was given, in which case pages start empty until
     * their image loads.
     */
    private Drawable defaultDrawable;
    private TextView indexTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pictures = intent.getStringArrayListExtra(EXTRA_PICTURES);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        // Clamps the requested index into 0..size-1. With 3 pictures, index 7 opens at 2 and index
        // -1 opens at 0; an empty list gives 0.
        int index = Math.max(0, Math.min(intent.getIntExtra(EXTRA_INDEX, 0), Math.max(0, pictures.size() - 1)));
        int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        int defaultRes = intent.getIntExtra(EXTRA_DEFAULT_RES, 0);
        // The handed-over bitmap wins over the resource. It is cleared once taken so that the
        // static field no longer holds it.
        if (pendingDefaultBitmap != null) {
            defaultDrawable = new BitmapDrawable(getResources(), pendingDefaultBitmap);
            pendingDefaultBitmap = null;
        } else if (defaultRes != 0) {
            defaultDrawable = getResources().getDrawable(defaultRes, getTheme());
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexTxt = new TextView(this);
        indexTxt.setTextColor(Color.WHITE);
        indexTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Converts 24dp to pixels by the screen density, e.g. 72 px at density 3.0.
        indexParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexTxt, indexParams);
        setContentView(root);

        // Runs before the adapter is set, because the pager starts creating pages, and so loading
        // images, once it has an adapter.
        ImageLoaderUtil.initImageLoader(this);
        pager.setAdapter(new PreviewAdapter(width, height));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // false jumps without a scroll animation. showIndex is called by hand because
        // onPageSelected does not fire when index is already the current item, 0.
        pager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        // One picture or none hides the counter. Otherwise position 2 of 5 reads "3/5".
        if (pictures.size() > 1) {
            indexTxt.setText((position + 1) + "/" + pictures.size());
            indexTxt.setVisibility(View.VISIBLE);
        } else {
            indexTxt.setVisibility(View.GONE);
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        private final int width;
        private final int height;
        private final DisplayImageOptions options;

        PreviewAdapter(int width, int height) {
            this.width = width;
            this.height = height;
            // Memory and disk caching let a page that the pager destroyed and rebuilt show its
            // picture again without a new download. considerExifParams turns photos by their EXIF
            // orientation.
            this.options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnLoading(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .showImageForEmptyUri(defaultDrawable)
                    .build();
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A width or height of 0 or less falls back to MATCH_PARENT along that side. The image
            // is centred and scaled to fit inside its box.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            page.addView(imageView, params);
            // The listener sits on the page, which fills the pager, so a tap anywhere, including
            // around a smaller picture, closes the preview.
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shows the default at once; displayImage then replaces it when the picture arrives.
            imageView.setImageDrawable(defaultDrawable);
            ImageLoader.getInstance().displayImage(
                    ImageLibrary.getInstance().buildImageUri(pictures.get(position)), imageView, options);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds and starts a preview: newInstance(context, uuids).setImageSize(w, h)
     * .setImageDefault(res or bitmap).setIndex(i).start().
     */
    public static class IntentBuilder {
        private final Context context;
        private final ArrayList<String> pictures;
        private int index;
        private int width;
        private int height;
        private int defaultRes;
        private Bitmap defaultBitmap;

        private IntentBuilder(Context context, ArrayList<String> pictures) {
            this.context = context;
            // A null list becomes empty, so start() always sends a list.
            this.pictures = pictures != null ? pictures : new ArrayList<String>();
        }

        public static IntentBuilder newInstance(Context context, ArrayList<String> pictures) {
            return new IntentBuilder(context, pictures);
        }

        /** The picture shown first (0-based). */
        public IntentBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        /** Size of the shown picture in pixels (0 fills the screen). */
        public IntentBuilder setImageSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public IntentBuilder setImageDefault(int drawableRes) {
            this.defaultRes = drawableRes;
            return this;
        }

        /** A default bitmap (e.g. the small picture already shown); it wins over a resource. */
        public IntentBuilder setImageDefault(Bitmap bitmap) {
            // Keeps an immutable copy, so the preview does not depend on the caller keeping the
            // original unrecycled. A null or recycled bitmap is dropped, and one whose getConfig()
            // is null is copied as ARGB_8888.
            this.defaultBitmap = bitmap == null || bitmap.isRecycled()
                    ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            intent.putStringArrayListExtra(EXTRA_PICTURES, pictures);
            intent.putExtra(EXTRA_INDEX, index);
            intent.putExtra(EXTRA_WIDTH, width);
            intent.putExtra(EXTRA_HEIGHT, height);
            intent.putExtra(EXTRA_DEFAULT_RES, defaultRes);
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Set just before startActivity so the new screen's onCreate picks it up. A null here
            // clears any bitmap left by an earlier start.
            pendingDefaultBitmap = defaultBitmap;
            context.startActivity(intent);
        }
    }
}
