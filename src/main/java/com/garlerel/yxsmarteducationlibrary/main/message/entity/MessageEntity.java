package com.garlerel.yxsmarteducationlibrary.main.message.entity;

/**
 * 推送消息体: the payload a push service hands to PushMessageReceiver, parsed with fastjson.
 * extras holds the ExtraEntity JSON as text.
 */
public class MessageEntity {

    private String title;   //通知标题
    private String text;    //通知内容
    private String ticker;
    private String extras;  //扩展字段, ExtraEntity 的 JSON

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "MessageEntity{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", ticker='" + ticker + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
