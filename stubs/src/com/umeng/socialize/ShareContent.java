// Stand-in for Umeng Share com.umeng.socialize.ShareContent, written from this app's callers (no
// Umeng code or network): the content for one platform of a share board.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public String mText;
    public BaseMediaObject mMedia;
    public BaseMediaObject mExtra;
}
