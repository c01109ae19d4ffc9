package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "NEWS_MODEL": one cached banner article (article id, title and picture
 * uuid), read back newest first by newsId.
 */
public class NewsModel {

    private Long id;
    private String newsId;
    private String title;
    private String picUrl;

    public NewsModel() {
    }

    public NewsModel(Long id) {
        this.id = id;
    }

    public NewsModel(Long id, String newsId, String title, String picUrl) {
        this.id = id;
        this.newsId = newsId;
        this.title = title;
        this.picUrl = picUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
