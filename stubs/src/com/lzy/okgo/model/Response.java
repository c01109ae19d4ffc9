// Stand-in for OkGo 3.x com.lzy.okgo.model.Response, written from this app's callers: a converted
// reply body.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;

    private Response(T body) {
        this.body = body;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body);
    }

    public T body() {
        return body;
    }
}
