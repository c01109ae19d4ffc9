package com.garlerel.socialshare;

/**
 * What is shared to one platform (ShareManager.Builder.setContentList): text and an image
 * resource (0 for none).
 */
public class MyShareContent {

    private final String content;
    private final int imgId;

    public MyShareContent(String content, int imgId) {
        this.content = content;
        this.imgId = imgId;
    }

    public String getContent() {
        return content;
    }

    public int getImgId() {
        return imgId;
    }
}
