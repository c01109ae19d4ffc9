package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "MESSAGE_RECIVER_STATE": a message whose device-receive state could not
 * be reported yet, kept until a later report succeeds.
 */
public class MessageReciverState {

    private Long messageId;

    public MessageReciverState() {
    }

    public MessageReciverState(Long messageId) {
        this.messageId = messageId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
}
