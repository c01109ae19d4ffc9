package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import java.io.Serializable;

/**
 * Latest class-dynamics photo (inquireClassDynamicsLatestPhotoIdAccount): whether there is news and
 * the head image to show on the moments app.
 */
public class ClassDynamicsLastPohto implements Serializable {

    private boolean haveNewMsg;
    private String photoId;

    public boolean getHaveNewMsg() {
        return haveNewMsg;
    }

    public String getPhotoId() {
        return photoId;
    }
}
