package com.garlerel.yxsmarteducationlibrary.main.message.entity;

import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;

/**
 * 会话: a module's latest message with the module's unread count.
 */
public class ConversationEntity {

    private PushMessage pushMessage;
    private int unreadCount;

    public void setPushMessage(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
