package com.garlerel.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import timber.log.Timber;

/**
 * The app's push manager. The phone maker's push service (chosen in init by channel) hands the
 * device token to onToken and every message payload to onMessage; YxPushManager keeps the token
 * and passes both on inside the app as broadcasts:
 * <ul>
 * <li>{@link #ACTION_PUSH_MESSAGE} with the payload as String extra {@link #EXTRA_PUSH_MESSAGE}
 * ("pushMessage"), received by com.garlerel.yuexunoalibrary.receiver.PushMessageReceiver;</li>
 * <li>{@link #ACTION_TOKEN_UPDATE}, received by com.garlerel.push.TokenReceiver, which reads the
 * token back with getDeviceToken and reports it to the server.</li>
 * </ul>
 * A payload is the JSON {"title","text","ticker","extras"} whose extras (JSON) carry
 * "pushMessageUuid". Until the app confirms a message (updateClentReceiver) it is kept; kept
 * messages are handed over once more at the next app start (onAppStart) or on
 * sendClientUnReceiver.
 */
public class YxPushManager {

    private static final String TAG = "YxPushManager";

    /** Push channels (also the "channel" reported with the token). */
    public static final int UMENG = 1;
    public static final int XIAO_MI = 2;
    public static final int HUA_WEI = 3;
    public static final int OPPO = 4;
    public static final int VIVO = 5;

    /** Broadcast carrying a push message to PushMessageReceiver. */
    public static final String ACTION_PUSH_MESSAGE = "com.garlerel.pushsdk.action.PUSH_MESSAGE";
    /** Broadcast telling TokenReceiver that the device token is new or should be reported again. */
    public static final String ACTION_TOKEN_UPDATE = "com.garlerel.pushsdk.action.TOKEN_UPDATE";
    /** String extra of ACTION_PUSH_MESSAGE: the message payload. */
    public static final String EXTRA_PUSH_MESSAGE = "pushMessage";
    /** String extra of ACTION_TOKEN_UPDATE: the device token. */
    public static final String EXTRA_DEVICE_TOKEN = "deviceToken";
    /** int extra of ACTION_TOKEN_UPDATE: the push channel. */
    public static final String EXTRA_CHANNEL = "channel";

    private static final String PREFS = "yx_push_manager";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_TOKEN_CHANNEL = "device_token_channel";
    private static final String PENDING_PREFIX = "pending_";
    /** Kept messages are handed over once more at most, and dropped after a week. */
    private static final int MAX_REDELIVERIES = 1;
    private static final long PENDING_MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    private static final YxPushManager INSTANCE = new YxPushManager();

    private Context context;
    private int channel;
    private boolean debug;
    private boolean appStarted;

    private YxPushManager() {
    }

    public static YxPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Chooses the push channel (one of the constants above) for this process. debug turns on
     * logging of every message and token.
     */
    public synchronized void init(Context context, int channel, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channel = channel;
        this.debug = debug;
        Timber.tag(TAG).i("push channel %d", channel);
    }

    /** The channel chosen in init; 0 before init. */
    public int getChannel() {
        return channel;
    }

    /** The device token last received from the push service; "" while there is none. */
    public String getDeviceToken(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? "" : prefs.getString(KEY_TOKEN, "");
    }

    /**
     * Called when a screen of the app is created: the first call in a process hands the kept
     * (unconfirmed) messages over once more.
     */
    public void onAppStart() {
        Context ctx;
        synchronized (this) {
            if (appStarted || context == null) {
                return;
            }
            appStarted = true;
            ctx = context;
        }
        deliverPending(ctx);
    }

    /** Asks TokenReceiver to report the current device token to the server. */
    public void updateToken() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        String token = getDeviceToken(ctx);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        sendTokenBroadcast(ctx, token);
    }

    /** The app has taken the message with this pushMessageUuid; it is no longer kept. */
    public void updateClentReceiver(String pushMessageUuid) {
        Context ctx = context;
        if (ctx == null || TextUtils.isEmpty(pushMessageUuid)) {
            return;
        }
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(PENDING_PREFIX + pushMessageUuid).apply();
    }

    /** Hands every kept (unconfirmed) message to the app once more. */
    public void sendClientUnReceiver(Context context) {
        Context ctx = context != null ? context.getApplicationContext() : this.context;
        if (ctx != null) {
            deliverPending(ctx);
        }
    }

    /**
     * A message payload from the push service (or from a run or test acting as it): kept until
     * the app confirms it, and broadcast to PushMessageReceiver.
     */
    public void onMessage(Context context, String payload) {
        if (context == null || TextUtils.isEmpty(payload)) {
            return;
        }
        Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debug) {
            Timber.tag(TAG).d("push message %s", payload);
        }
        String uuid = readPushMessageUuid(payload);
        if (uuid != null) {
            try {
                JSONObject kept = new JSONObject();
                kept.put("payload", payload);
                kept.put("time", System.currentTimeMillis());
                kept.put("deliveries", 0);
                ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(PENDING_PREFIX + uuid, kept.toString()).apply();
            } catch (JSONException e) {
                Timber.tag(TAG).e(e, "cannot keep push message");
            }
        }
        sendMessageBroadcast(ctx, payload);
    }

    /**
     * A device token from the push service (or from a run or test acting as it): stored and
     * announced to TokenReceiver.
     */
    public void onToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debug) {
            Timber.tag(TAG).d("push token %s", token);
        }
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token)
                .putInt(KEY_TOKEN_CHANNEL, channel)
                .apply();
        sendTokenBroadcast(ctx, token);
    }

    private void deliverPending(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(PENDING_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            try {
                JSONObject kept = new JSONObject((String) entry.getValue());
                int deliveries = kept.optInt("deliveries");
                if (deliveries >= MAX_REDELIVERIES || now - kept.optLong("time") > PENDING_MAX_AGE) {
                    editor.remove(entry.getKey());
                    continue;
                }
                kept.put("deliveries", deliveries + 1);
                editor.putString(entry.getKey(), kept.toString());
                sendMessageBroadcast(ctx, kept.getString("payload"));
            } catch (JSONException e) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private void sendMessageBroadcast(Context ctx, String payload) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(EXTRA_PUSH_MESSAGE, payload);
        ctx.sendBroadcast(intent);
    }

    private void sendTokenBroadcast(Context ctx, String token) {
        Intent intent = new Intent(ACTION_TOKEN_UPDATE);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(EXTRA_DEVICE_TOKEN, token);
        intent.putExtra(EXTRA_CHANNEL, channel);
        ctx.sendBroadcast(intent);
    }

    private SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : this.context;
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** extras.pushMessageUuid of the payload (extras may be a JSON text or an object); null if none. */
    private static String readPushMessageUuid(String payload) {
        try {
            JSONObject message = new JSONObject(payload);
            Object extras = message.opt("extras");
            JSONObject extraObject = null;
            if (extras instanceof JSONObject) {
                extraObject = (JSONObject) extras;
            } else if (extras instanceof String && !((String) extras).isEmpty()) {
                extraObject = new JSONObject((String) extras);
            }
            if (extraObject == null) {
                return null;
            }
            String uuid = extraObject.optString("pushMessageUuid", "");
            return uuid.isEmpty() || "null".equals(uuid) ? null : uuid;
        } catch (JSONException e) {
            return null;
        }
    }
}
