/*
 * Rebuilds banner articles from cached NewsModel rows. It makes one ImageNewsResult per row, in
 * list order, so the banner shows the same sequence the cache stored.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.model;

import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ImageNewsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns cached banner rows back into the banner's articles, in the same order.
 */
public class NewsModelCastor {

    public static List<ImageNewsResult> valueOf(List<NewsModel> models) {
        List<ImageNewsResult> list = new ArrayList<>();
        // A null list gives an empty list rather than null, so callers can iterate without
        // checking.
        if (models == null) {
            return list;
        }
        for (NewsModel model : models) {
            ImageNewsResult news = new ImageNewsResult();
            // The row's own database id is not carried over, because ImageNewsResult has no field
            // for it.
            news.setArticleId(model.getNewsId());
            news.setArticleTitle(model.getTitle());
            news.setPicUrl(model.getPicUrl());
            list.add(news);
        }
        return list;
    }
}
