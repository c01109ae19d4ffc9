/*
 * Builds and opens a Umeng share panel from settings gathered by the nested Builder. The caller
 * fills a Builder with an Activity, the platforms to show, shared text and an image resource, or
 * one content entry per platform. share() hands the Builder to open, which picks between shared
 * content and a per-platform content list, then opens a ShareAction. Umeng results come back
 * through a UMShareListener that maps each SHARE_MEDIA back to a SharePlatform and forwards it to
 * the caller's listener if one was set.
 */
package com.garlerel.socialshare;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享管理类
 */
public class ShareManager {

    /**
     * Private so the class is only reached through Builder and share().
     */
    private ShareManager() {

    }

    /**
     * Callback for share outcomes; each method receives the platform already translated from
     * Umeng's SHARE_MEDIA by convertToSharePlatform.
     */
    public interface ShareListerner {
        void onResult(SharePlatform sharePlatform);

        void onError(SharePlatform sharePlatform);

        void onCancel(SharePlatform sharePlatform);
    }

    public static class Builder {

        private Activity activity;
        private SharePlatform[] sharePlatforms;

        private ShareListerner shareListerner;
        private MyShareContent[] myShareContents;

        private String title;
        private String content;
        private String url;
        private int imgId;

        /**
         * A null or empty platform array becomes a one-element array holding SMS, so open always
         * has at least one platform to display. A non-empty array is stored by reference, so later
         * changes to it by the caller are seen when share() runs.
         */
        public Builder(Activity activity, SharePlatform[] sharePlatforms) {
            shareListerner = null;
            myShareContents = null;
            title = null;
            content = null;
            url = null;
            imgId = 0;
            this.activity = activity;
            if (sharePlatforms == null || sharePlatforms.length == 0) {
                this.sharePlatforms = new SharePlatform[1];
                this.sharePlatforms[0] = SharePlatform.SMS;
            } else {
                this.sharePlatforms = sharePlatforms;
            }
        }

        /**
         * These entries are used only when their count equals the platform count. For example, 3
         * platforms with 2 contents fall back to the shared text and image.
         */
        public Builder setContentList(MyShareContent... contents) {
            this.myShareContents = contents;

            return this;
        }

        public Builder setTitile(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTargetUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 0 means no image: open and convertToContentList pass null instead of building a UMImage.
         */
        public Builder setImg(int imgId) {
            this.imgId = imgId;
            return this;
        }

        /**
         * May stay null; every forwarding callback checks for null first.
         */
        public Builder setShareListener(ShareListerner isShareListerner) {
            this.shareListerner = isShareListerner;
            return this;
        }


        /**
         * Fields are read when open runs, so setters called after share() have no effect on the
         * panel already opened.
         */
        public void share() {
            open(this);
        }
    }

    private static void open(final Builder builder) {

        // Shared mode is chosen for no content list, an empty list or a count mismatch. Example: 2
        // platforms with 2 contents take the else branch, while 2 platforms with 1 content take
        // this one.
        if (builder.myShareContents == null || builder.myShareContents.length == 0
                || builder.myShareContents.length != builder.sharePlatforms.length) {
            // Shared mode: every platform gets the same text and image, with a separate UMImage
            // built from the same resource for media and for extra.
            new ShareAction(builder.activity)
                    .setDisplayList(convertToShareMedias(builder.sharePlatforms))
                    .withText(builder.content)
                    .withMedia(builder.imgId == 0 ? null : new UMImage(builder.activity, builder.imgId))
                    .withExtra(builder.imgId == 0 ? null : new UMImage(builder.activity, builder.imgId))
                    .setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (builder.shareListerner != null) {
                                builder.shareListerner.onResult(convertToSharePlatform(share_media));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (builder.shareListerner != null) {
                                builder.shareListerner.onError(convertToSharePlatform(share_media));
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (builder.shareListerner != null) {
                                builder.shareListerner.onCancel(convertToSharePlatform(share_media));
                            }
                        }

                        // Start events are not forwarded; ShareListerner has no matching method.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    }).open();
        } else {
            // Per-platform mode: the content array is built in the same order as the platform
            // array, entry i from content i.
            new ShareAction(builder.activity)
                    .setDisplayList(convertToShareMedias(builder.sharePlatforms))
                    .setContentList(convertToContentList(builder.activity, builder.myShareContents))
                    .setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                            if (builder.shareListerner != null) {
                                builder.shareListerner.onResult(convertToSharePlatform(share_media));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (builder.shareListerner != null) {
                                builder.shareListerner.onError(convertToSharePlatform(share_media));
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (builder.shareListerner != null) {
                                builder.shareListerner.onCancel(convertToSharePlatform(share_media));
                            }
                        }

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    }).open();
        }
    }

    /**
     * Builds one ShareContent per input with its text and, unless the image id is 0, two UMImage
     * objects from the same resource. The caller has already checked that the array is non-empty.
     */
    private static ShareContent[] convertToContentList(Context context, MyShareContent... myShareContents) {
        int length = myShareContents.length;
        ShareContent[] contents = new ShareContent[length];
        for (int i = 0; i < length; i++) {
            ShareContent shareContent = new ShareContent();
            shareContent.mText = myShareContents[i].getContent();
            shareContent.mExtra = myShareContents[i].getImgId() == 0 ? null :
                    new UMImage(context, myShareContents[i].getImgId());
            shareContent.mMedia = myShareContents[i].getImgId() == 0 ? null :
                    new UMImage(context, myShareContents[i].getImgId());
            contents[i] = shareContent;
        }

        return contents;
    }

    /**
     * Maps each SharePlatform to the SHARE_MEDIA at the same index. A value with no case here
     * leaves its slot null.
     */
    private static SHARE_MEDIA[] convertToShareMedias(SharePlatform[] shareContents) {
        int length = shareContents.length;
        SHARE_MEDIA[] share_medias = new SHARE_MEDIA[length];
        for (int i = 0; i < length; i++) {
            switch (shareContents[i]) {
                case SMS:
                    share_medias[i] = SHARE_MEDIA.SMS;
                    break;
                case EMAIL:
                    share_medias[i] = SHARE_MEDIA.EMAIL;
                    break;
                case WEIXIN:
                    share_medias[i] = SHARE_MEDIA.WEIXIN;
                    break;
                case WEIXIN_CIRCLE:
                    share_medias[i] = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case QQ:
                    share_medias[i] = SHARE_MEDIA.QQ;
                    break;
                case QZONE:
                    share_medias[i] = SHARE_MEDIA.QZONE;
                    break;
            }
        }

        return share_medias;
    }

    /**
     * Reverse of convertToShareMedias for the six mapped values. Any other SHARE_MEDIA falls
     * through to SMS.
     */
    private static SharePlatform convertToSharePlatform(SHARE_MEDIA shareMedia) {
        switch (shareMedia) {
            case SMS:
                return SharePlatform.SMS;
            case EMAIL:
                return SharePlatform.EMAIL;
            case WEIXIN:
                return SharePlatform.WEIXIN;
            case WEIXIN_CIRCLE:
                return SharePlatform.WEIXIN_CIRCLE;
            case QQ:
                return SharePlatform.QQ;
            case QZONE:
                return SharePlatform.QZONE;
        }
        return SharePlatform.SMS;
    }
}
