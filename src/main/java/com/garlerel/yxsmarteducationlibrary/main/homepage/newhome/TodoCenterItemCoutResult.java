package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import java.io.Serializable;

/**
 * Describe:获取代办中心各分发系统角标数量的返回体
 */
public class TodoCenterItemCoutResult implements Serializable {


    private int count;
    private String appkey;
    /**
     * Only 1 and 2 carry meaning in getData; type 1 entries are also summed into the launcher
     * badge total shown through updateCard.
     */
    private int msgType;
    private int unreadMsg;
    private String productCode;

    /**
     * Compared with each PluginsBean's app key in getData; the appkey field above plays no part in
     * that match.
     */
    private String pluginKey;


    /**
     * Becomes the app's badge number, and part of the total, only for msgType 1 entries.
     */
    private int todoCount;



    private int todoDynamic;

    private int todoType;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getUnreadMsg() {
        return unreadMsg;
    }

    public void setUnreadMsg(int unreadMsg) {
        this.unreadMsg = unreadMsg;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getTodoDynamic() {
        return todoDynamic;
    }

    public void setTodoDynamic(int todoDynamic) {
        this.todoDynamic = todoDynamic;
    }

    public int getTodoType() {
        return todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    /**
     * Prints all nine fields for logging.
     */
    @Override
    public String toString() {
        return "TodoCenterItemCoutResult{" +
                "count=" + count +
                ", appkey='" + appkey + '\'' +
                ", msgType=" + msgType +
                ", unreadMsg=" + unreadMsg +
                ", productCode='" + productCode + '\'' +
                ", pluginKey='" + pluginKey + '\'' +
                ", todoCount=" + todoCount +
                ", todoDynamic=" + todoDynamic +
                ", todoType=" + todoType +
                '}';
    }
}
