// Stand-in for Umeng Share com.umeng.socialize.media.BaseMediaObject, written from this app's
// callers (no Umeng code or network): what UMImage and UMWeb share, a thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
