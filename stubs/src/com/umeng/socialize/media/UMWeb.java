// Stand-in for Umeng Share com.umeng.socialize.media.UMWeb, written from this app's callers (no
// Umeng code or network): a link to share, with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
