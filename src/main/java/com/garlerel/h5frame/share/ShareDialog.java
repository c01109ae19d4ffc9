/*
 * A bottom-sheet dialog that shares either a picture or a web link through the social share
 * library's ShareAction, and in picture mode also saves the picture to the device gallery. The
 * constructor chosen sets the mode and its listener. In picture mode the file is produced by
 * SharePicListener.onSavePic on an RxJava io thread, and the result is handled on the main thread.
 * In link mode, ShareLinkListener.onSaveLink is called synchronously. Every button closes the
 * dialog right after starting its work. The context must be an Activity, because it is cast to one
 * for every share.
 */
package com.garlerel.h5frame.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.h5frame.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

public class ShareDialog extends Dialog {


    private Context context;

    /**
     * Built in onCreate and reused for every share started from this dialog.
     */
    private UMShareListener listener;


    private ShareLinkListener shareLinkListener;
    private SharePicListener sharePicListener;

    /**
     * Set only by the constructors. It is an int, so comparing it with the Integer constants
     * unboxes them.
     */
    private int mode;
    public static Integer SHARE_MODE_PIC = 0;
    public static Integer SHARE_MODE_LINK = 1;

    /**
     * Picture mode: the save button is shown and shares go through sharePicListener.
     */
    public ShareDialog(@NonNull Context context, SharePicListener sharePicListener) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        this.sharePicListener = sharePicListener;
        mode = SHARE_MODE_PIC;
    }

    /**
     * Link mode: the save button is hidden and shares go through shareLinkListener.
     */
    public ShareDialog(@NonNull Context context, ShareLinkListener shareLinkListener) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        this.shareLinkListener = shareLinkListener;
        mode = SHARE_MODE_LINK;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share);
        // Full width with bottom gravity makes the dialog sit along the bottom edge of the screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        // In link mode the save button is gone, so savePic cannot run there.
        this.findViewById(R.id.sava_pic).setVisibility(mode == SHARE_MODE_PIC ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.sava_pic).setOnClickListener(v -> savePic());
        this.findViewById(R.id.share_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        this.findViewById(R.id.share_friend).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        this.findViewById(R.id.share_qq).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        this.findViewById(R.id.cancel_txt).setOnClickListener(v -> dismiss());
        listener = shareListener();
    }

    /**
     * Tells the user a share's outcome; CommonUtils.shareSdk (a page's screenshot) uses it too.
     */
    public static UMShareListener shareListener() {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showShort(YxOaApplication.context, "分享成功");
                Timber.e("sharePic  onResult %s", platform.toString());
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // The error message is matched as text: one exact value for a missing payment app,
                // and a substring for other missing apps. Errors that match neither only print a
                // stack trace.
                if (t.getMessage().equals("NotInstallALIPAY")) {
                    ToastUtil.showShort(YxOaApplication.context, "未安装支付宝");
                }
                if (t.getMessage().contains("没有安装应用")) {
                    switch (platform.toString()) {
                        case "WEIXIN":
                        case "WEIXIN_CIRCLE":
                            ToastUtil.showShort(YxOaApplication.context, "未安装该微信");
                            break;
                        case "QQ":
                        case "QZONE":
                            ToastUtil.showShort(YxOaApplication.context, "未安装该QQ");
                            break;
                    }
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Timber.e("sharePic  onCancel %s", platform.toString());
            }
        };
    }

    /***
     * 获取文件类型
     * @param filePath
     * @return
     */
    private String getPhotoMimeType(String filePath) {
        // Chooses the type by the lower-cased path's ending, without checking for a dot. "A.PNG"
        // gives image/png, and an unknown ending such as "a.webp" falls back to image/jpeg.
        String lowerPath = filePath.toLowerCase();
        String type = "image/jpeg";
        if (lowerPath.endsWith("jpg")) {
            type = "image/jpeg";
        } else if (lowerPath.endsWith("jpeg")) {
            //大多数JPEG都是.jpg，但也有一些是.jpeg的，您还必须对其进行检查。
            type = "image/jpeg";
        } else if (lowerPath.endsWith("png")) {
            type = "image/png";
        } else if (lowerPath.endsWith("gif")) {
            type = "image/gif";
        }
        return type;
    }

    private void share(SHARE_MEDIA shareMedia) {
        if (mode == SHARE_MODE_PIC && sharePicListener != null) {
            // onSavePic runs on an io thread because it may write files. Anything it throws
            // arrives in onError below as a "share failed" toast.
            Observable.create((ObservableOnSubscribe<File>) emitter -> {
                File shareImage = sharePicListener.onSavePic();
                emitter.onNext(shareImage);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File file) {
                            // The same file serves as both the image and its thumbnail.
                            UMImage image = new UMImage(context, file);
                            //缩略图
                            UMImage thumb = new UMImage(context, file);
                            image.setThumb(thumb);
                            new ShareAction((Activity) context)
                                    .withMedia(image)
                                    .setPlatform(shareMedia)
                                    .setCallback(listener)
                                    .share();

                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "sharePic  onSavePic failed");
                            ToastUtil.showShort(YxOaApplication.context, "分享失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (mode == SHARE_MODE_LINK && shareLinkListener != null) {
            // Link mode builds the web media on the calling thread; there is no background step.
            UMWeb web = shareLinkListener.onSaveLink();
            new ShareAction((Activity) context)
                    .withMedia(web)
                    .setPlatform(shareMedia)
                    .setCallback(listener)
                    .share();
        }
        // Runs right after the share is started, so a picture share completes after the dialog is
        // already gone.
        dismiss();
    }


    /**
     * Registers the existing file with MediaStore by its path in DATA (before Android 10; from 10 on
     * the file is copied into MediaStore). Before 10 the file is not copied, so it must stay where
     * onSavePic put it.
     */
    private void savePic() {
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            // This uses sharePicListener, which only the picture constructor sets; the save button
            // is hidden in link mode.
            File shareImageFile = sharePicListener.onSavePic();

            ContentValues values = new ContentValues();
            // One timestamp is used for all three date columns; DATE_TAKEN is in milliseconds,
            // DATE_ADDED and DATE_MODIFIED are in seconds.
            long dateTaken = System.currentTimeMillis();
            values.put(MediaStore.Images.ImageColumns.TITLE, shareImageFile.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, shareImageFile.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
            values.put(MediaStore.Images.ImageColumns.DATA, shareImageFile.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.SIZE, shareImageFile.length());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getPhotoMimeType(shareImageFile.getAbsolutePath()));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // From Android 10 MediaStore refuses DATA (a path): the picture is copied into a new Pictures entry.
                values.remove(MediaStore.Images.ImageColumns.DATA);
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES);
                // The insert creates the Pictures entry, and the stream opened on its URI receives
                // the bytes.
                android.net.Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // Files.copy needs API 26, which this branch (API 29 and up) always meets. The
                    // stream is closed by the try block.
                    java.nio.file.Files.copy(shareImageFile.toPath(), out);
                }
            } else {
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            emitter.onNext(shareImageFile);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File file) {
                        // The toast shows the source file's path, even on Android 10 and later,
                        // where the gallery holds a copy.
                        ToastUtil.showShort(YxOaApplication.context, "保存成功\n文件已保存至" + file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "savePic failed");
                        ToastUtil.showShort(YxOaApplication.context, "保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Like share, this closes the dialog while the save is still running in the background.
        dismiss();
    }

    public interface SharePicListener {
        /**
         * Called on an io thread, so it may block. The returned file is what gets shared, and in
         * savePic it is also added to MediaStore.
         */
        File onSavePic();
    }

    public interface ShareLinkListener {
        /**
         * Called on the thread that handled the click, each time a link share is chosen.
         */
        UMWeb onSaveLink();
    }

}
