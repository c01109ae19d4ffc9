/*
 * Holds one Ajax request from the page: the method (POST by default), URL, headers, body, content
 * type and cache settings. The headers can also be set from a JSON string.
 */
package com.garlerel.h5frame.network.dto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.util.StringUtils;

import java.util.HashMap;

public class AjaxRequestDto {
    private String method = "POST";
    private String url;
    /**
     * Starts as an empty map. getRequestHeaders returns this same map, so callers see and change
     * the live headers.
     */
    private HashMap<String, String> requestHeaders = new HashMap<String, String>();
    private String body;
    private String contentType;
    private boolean useCache = false;
    private String cacheKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public HashMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }


    /**
     * All or nothing. A blank argument, or any key with a blank value, returns before assignment,
     * so {"A":"1","B":""} leaves the previous headers in place. The parsed map replaces them only
     * when every value is non-blank.
     */
    public void setRequestHeaders(String headers_json) {
        if (StringUtils.isBlank(headers_json)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        JSONObject obj = JSON.parseObject(headers_json);
        for (String key : obj.keySet()) {
            String val = obj.getString(key);
            if (StringUtils.isBlank(val)) {
                return;
            }
            headers.put(key, val);
        }
        requestHeaders = headers;
    }

    /**
     * Keeps the caller's map instance rather than copying it. A null argument leaves
     * requestHeaders null.
     */
    public void setRequestHeaders(HashMap<String, String> headers) {
        this.requestHeaders = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean getUseCache() {
        return useCache;
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setUseCache(Boolean useCache) {
        this.useCache = useCache;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

}
