// Stand-in for Umeng Share com.umeng.socialize.media.UMImage, written from this app's callers (no
// Umeng code or network): an image to share, from a drawable resource, a url or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {

    /** The resource id (Integer), url (String) or File the image is made from. */
    private final Object source;

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }
}
