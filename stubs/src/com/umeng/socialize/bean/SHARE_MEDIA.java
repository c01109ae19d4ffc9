// Stand-in for Umeng Share com.umeng.socialize.bean.SHARE_MEDIA, written from this app's callers
// (no Umeng code or network): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SMS("短信"),
    EMAIL("邮件");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The name shown in the share board. */
    public String getShowWord() {
        return showWord;
    }
}
