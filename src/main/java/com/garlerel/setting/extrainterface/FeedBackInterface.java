package com.garlerel.setting.extrainterface;

import com.garlerel.baseprojectframelibrary.entity.FeedBackParams;

/**
 * The app side of FeedBackActivity.
 */
public interface FeedBackInterface extends BaseActInterface {

    /**
     * A new object on every call, with url and session filled in; the screen adds phone and content.
     */
    FeedBackParams getFeedBackParams();
}
