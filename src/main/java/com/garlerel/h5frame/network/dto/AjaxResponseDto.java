package com.garlerel.h5frame.network.dto;

/**
 * The answer to a page's ajax request or upload, sent to the page as JSON. contentType 0 means
 * text content; cache is true when the content was replayed from the "netcache" store.
 */
public class AjaxResponseDto {

    private String token;
    private AjaxRequestDto request;
    private int statusCode;
    private int contentType;
    private String content;
    private String headerJSON;
    private boolean cache = false;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AjaxRequestDto getRequest() {
        return request;
    }

    public void setRequest(AjaxRequestDto request) {
        this.request = request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeaderJSON() {
        return headerJSON;
    }

    public void setHeaderJSON(String headerJSON) {
        this.headerJSON = headerJSON;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
