// Stand-in for OkGo 3.x com.lzy.okgo.model.HttpHeaders, written from this app's callers: request
// headers, one value per name (a later put replaces an earlier one).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
