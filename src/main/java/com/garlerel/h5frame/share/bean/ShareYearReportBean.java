package com.garlerel.h5frame.share.bean;

/**
 * Parameters of ShareManager.shareYearReport: the report's link (relative to the cloud URI) and
 * the title and description of the shared card.
 */
public class ShareYearReportBean {

    private String link;
    private String title;
    private String description;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
