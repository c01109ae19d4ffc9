/*
 * Turns a broadcast carrying a serialized PushMessage under "pushMessage" into two event-bus
 * posts: first a "refresh_unread_count" event so listeners reload the unread count, then a
 * "new_message_filter" event carrying the message id. An intent without that extra yields null and
 * produces no posts.
 */
package com.garlerel.yuexunoalibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;

import timber.log.Timber;

public class NotifyNewMessageReceiver extends BroadcastReceiver {

    /**
     * Extra key under which senders must put the PushMessage.
     */
    public static final String PUSH_MESSAGE = "pushMessage";

    public final static String INTENT_ACTION = "com.garlerel.push.notifyNewMessageReceiver";

    private static final String TAG = NotifyNewMessageReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        notifyNewMessage((PushMessage) intent.getSerializableExtra(PUSH_MESSAGE));
    }

    private void notifyNewMessage(PushMessage message) {
        if (null == message) {
            return;
        }
        Timber.tag(TAG).d("dddddddddddddddddddddnotifyNewMessage:" + message.getId());
        //push收到,刷新未读消息数
        Bundle bundle1 = new Bundle();
        bundle1.putString("key_event", "refresh_unread_count");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle1));
        // The early return above guarantees message is non-null here, so messageId ends up as the
        // message's id.
        long messageId = 0;
        if (null != message) {
            messageId = message.getId();
        }

        // A fresh Bundle keeps this event's key_event separate from the first post.
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "new_message_filter");
        bundle.putLong("key_new_message_filter_id", messageId);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }


}
