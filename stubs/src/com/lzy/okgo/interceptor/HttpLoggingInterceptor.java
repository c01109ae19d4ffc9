// Stand-in for OkGo 3.x com.lzy.okgo.interceptor.HttpLoggingInterceptor, written from this app's
// callers: an OkHttp interceptor that logs each call through java.util.logging under the given
// tag, at the colour level. The logging itself is okhttp3's logging-interceptor (final, so it is
// wrapped): BASIC logs the request line and the reply status with its duration.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BASIC
    }

    private final Logger logger;
    private final okhttp3.logging.HttpLoggingInterceptor delegate;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.logger = Logger.getLogger(tag);
        this.delegate = new okhttp3.logging.HttpLoggingInterceptor(message -> logger.log(colorLevel, message));
    }

    public void setPrintLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("printLevel == null");
        }
        delegate.setLevel(level == Level.NONE
                ? okhttp3.logging.HttpLoggingInterceptor.Level.NONE
                : okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
    }

    public void setColorLevel(java.util.logging.Level level) {
        this.colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
