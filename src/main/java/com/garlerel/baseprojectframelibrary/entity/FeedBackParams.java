package com.garlerel.baseprojectframelibrary.entity;

/**
 * What the feedback screen posts: url, contact phone, text, session.
 */
public class FeedBackParams {
    public String url;
    public String phone;
    public String content;
    public String sessiongUUUid;
}
