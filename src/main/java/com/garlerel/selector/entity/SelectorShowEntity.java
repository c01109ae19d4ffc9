package com.garlerel.selector.entity;

/**
 * One row of the class picker's lists: a name with an optional sub-name, a head image (headUrl, or
 * the drawable headImgDefault when there is none) and whether the row is picked.
 */
public class SelectorShowEntity {

    private int headImgDefault;
    private String headUrl;
    private String name;
    private String subName;
    private boolean selector;

    public int getHeadImgDefault() {
        return headImgDefault;
    }

    public void setHeadImgDefault(int headImgDefault) {
        this.headImgDefault = headImgDefault;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
