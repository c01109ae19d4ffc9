package com.garlerel.yxsmarteducationlibrary.main.message.entity;

import java.util.List;

/**
 * 推送消息详情: one entry of inquireMsPushMessageDetailGlobal. The message is stored once for each
 * student in studentIdList; extra is the ExtraEntity JSON as text.
 */
public class MsPushMessageDetailBean {

    private List<Long> studentIdList; //消息所属学生
    private String extra;             //扩展字段
    private String content;           //消息内容

    public List<Long> getStudentIdList() {
        return studentIdList;
    }

    public void setStudentIdList(List<Long> studentIdList) {
        this.studentIdList = studentIdList;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MsPushMessageDetailBean{" +
                "studentIdList=" + studentIdList +
                ", extra='" + extra + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
