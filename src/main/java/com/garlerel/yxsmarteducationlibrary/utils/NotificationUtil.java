/*
 * Builds notifications on a single channel with id "1". One method posts a notification that opens
 * a given Intent when tapped; another returns a built notification without posting it. On Android
 * O and later each build first registers the channel, because a notification aimed at a channel
 * needs that channel to exist, and registering an existing id again is allowed. clearAll removes
 * every notification this app has posted.
 */
package com.garlerel.yxsmarteducationlibrary.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garlerel.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notification工具类
 *
 */
public final class NotificationUtil {

    private static final int NOTIFICATION_ID = 1;
    /**
     * Starts at 1 and is incremented on each showNotification call, so every PendingIntent gets
     * its own request code. With FLAG_UPDATE_CURRENT, an equal Intent reusing a code would have
     * the extras of the earlier pending intent replaced.
     */
    private static AtomicInteger requestCode = new AtomicInteger(NOTIFICATION_ID);

    private NotificationUtil() {
    }

    /**
     * 显示普通Notification
     */
    public static void showNotification(Context context, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "1";
        String channelName = "Channel1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification id is fixed at 1, so each call replaces the notification posted by the
        // previous one rather than adding another.
        notificationManager.notify(1, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent)
                .setTicker(body)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .build());
    }

    /**
     * 清除所有Notification
     *
     */
    public static void clearAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 获取服务使用的Notification
     */
    public static Notification getServiceNotification(Context context, String title, String body) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "1";
        String channelName = "Channel1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Unlike showNotification, this attaches no content intent and posts nothing; the caller
        // receives the built Notification and decides how to display it.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .build();
        return notification;
    }
}
