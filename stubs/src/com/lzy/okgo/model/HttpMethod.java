// Stand-in for OkGo 3.x com.lzy.okgo.model.HttpMethod, written from this app's callers.
package com.lzy.okgo.model;

public enum HttpMethod {
    GET,
    POST
}
