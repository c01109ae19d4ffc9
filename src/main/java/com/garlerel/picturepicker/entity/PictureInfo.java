package com.garlerel.picturepicker.entity;

import java.io.Serializable;

/**
 * A picture the user picked: the path of its copy (or crop) in the picker's folder.
 */
public class PictureInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picturePath;

    public PictureInfo() {
    }

    public PictureInfo(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }
}
