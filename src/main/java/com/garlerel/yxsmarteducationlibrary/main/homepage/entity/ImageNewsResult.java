package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;

import java.io.Serializable;

/**
 * A banner article (inquireArticleListForMobile): its id (opened on click), title and picture
 * uuid. Cached as a NewsModel row.
 */
public class ImageNewsResult implements Serializable {

    private String articleId;
    private String articleTitle;
    private String picUrl;

    public ImageNewsResult() {
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * A new cache row (no id yet) for this article.
     */
    public NewsModel toNewsModel() {
        return new NewsModel(null, articleId, articleTitle, picUrl);
    }
}
