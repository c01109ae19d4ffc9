package com.garlerel.baseprojectframelibrary.callback;

import android.os.Bundle;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.remoteservice.RequestBaseResult;

import java.io.IOException;

/**
 * A request the server answered with a status other than "200" (or an HTTP error without the
 * app's envelope). The message is the server's "message", ready to show.
 */
public class YxResponseException extends IOException {

    /** Bus event posted when a request fails because the session is gone (BaseActYx shows the account dialog). */
    public static final String EVENT_UNLOGIN_ERROR = "unLoginError";

    private final int status;

    public YxResponseException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** Whether the session is gone (401 not logged in, 402 invalid session). */
    public boolean isSessionError() {
        return status == RequestBaseResult.Status.UNLOGIN.value || status == RequestBaseResult.Status.INVALID_SESSION.value;
    }

    /**
     * Posts the bus event "unLoginError" (bundle "key_event", with "status" and "message") when e
     * is a session error. Returns whether it did.
     */
    public static boolean postIfSessionError(Throwable e) {
        if (!(e instanceof YxResponseException) || !((YxResponseException) e).isSessionError()) {
            return false;
        }
        YxResponseException error = (YxResponseException) e;
        Bundle bundle = new Bundle();
        bundle.putString("key_event", EVENT_UNLOGIN_ERROR);
        bundle.putInt("status", error.getStatus());
        bundle.putString("message", error.getMessage());
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        return true;
    }
}
