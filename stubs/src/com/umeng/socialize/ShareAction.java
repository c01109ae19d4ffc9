// Stand-in for Umeng Share com.umeng.socialize.ShareAction, written from this app's callers (own
// code; no Umeng code or network). open() shows a share board (a list dialog of the display list);
// picking a platform shares to it, like share() does for the platform set with setPlatform.
// WeChat and QQ sharing needs their SDKs, which this build does not have: those platforms report
// onStart, then onError saying the client app is not installed (or, if the client is on the device
// but the app registered no key for the platform in PlatformConfig, that it is not configured). SMS and e-mail go to the
// system's messaging / mail app with the text (and a link's url): onStart, then onResult once that
// app is opened, or onError when the device has none.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listenerList = new UMShareListener[0];
    private ShareContent[] contentList = new ShareContent[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        content.mMedia = web;
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        content.mExtra = image;
        return this;
    }

    /** One listener per display-list platform, in the same order; a single one serves them all. */
    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listenerList = listeners == null ? new UMShareListener[0] : listeners;
        return this;
    }

    /** One content per display-list platform, in the same order; missing ones use the with* content. */
    public ShareAction setContentList(ShareContent... contents) {
        this.contentList = contents == null ? new ShareContent[0] : contents;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board for the display list; setCallback's listener serves when no list is set. */
    public void open() {
        if (displayList.length == 0) {
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    UMShareListener listener = listenerList.length == 0 ? callback
                            : listenerList[Math.min(which, listenerList.length - 1)];
                    ShareContent chosen = which < contentList.length && contentList[which] != null
                            ? contentList[which] : content;
                    shareTo(displayList[which], chosen, listener);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Shares the with* content to the platform given by setPlatform. */
    public void share() {
        if (platform == null) {
            throw new IllegalStateException("no platform set");
        }
        shareTo(platform, content, callback);
    }

    private void shareTo(SHARE_MEDIA target, ShareContent shareContent, UMShareListener listener) {
        if (listener != null) {
            listener.onStart(target);
        }
        Throwable error;
        switch (target) {
            case SMS:
                error = startSystemApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", messageText(shareContent)), "SMS");
                break;
            case EMAIL:
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_TEXT, messageText(shareContent));
                if (shareContent.mMedia instanceof UMWeb && ((UMWeb) shareContent.mMedia).getTitle() != null) {
                    mail.putExtra(Intent.EXTRA_SUBJECT, ((UMWeb) shareContent.mMedia).getTitle());
                }
                error = startSystemApp(mail, "e-mail");
                break;
            default:
                error = PlatformConfig.isConfigured(target) || !clientInstalled(target)
                        ? new Throwable(target.getShowWord() + "：没有安装应用 (" + target + " client app is not installed)")
                        : new Throwable(target.getShowWord() + "未配置 (" + target + " is not configured)");
                break;
        }
        if (listener != null) {
            if (error == null) {
                listener.onResult(target);
            } else {
                listener.onError(target, error);
            }
        }
    }

    private static String messageText(ShareContent shareContent) {
        StringBuilder text = new StringBuilder(shareContent.mText == null ? "" : shareContent.mText);
        BaseMediaObject media = shareContent.mMedia;
        if (media instanceof UMWeb && ((UMWeb) media).toUrl() != null) {
            text.append(text.length() == 0 ? "" : "\n").append(((UMWeb) media).toUrl());
        }
        return text.toString();
    }

    private boolean clientInstalled(SHARE_MEDIA target) {
        String client = target == SHARE_MEDIA.QQ || target == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system app for the intent; returns null on success, else the failure. */
    private Throwable startSystemApp(Intent intent, String what) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return new Throwable("no " + what + " app on this device");
        }
        try {
            activity.startActivity(intent);
            return null;
        } catch (ActivityNotFoundException e) {
            return e;
        }
    }
}
