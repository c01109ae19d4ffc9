package com.garlerel.yxsmarteducationlibrary.main.contact.entity;

import org.litepal.crud.DataSupport;

/**
 * One entry of the contact search history (LitePal table). userid is the contact's uid, teacher
 * tells a teacher from a parent, and mainid joins the two (for example "1024true") so that picking
 * the same contact again updates its row instead of adding one.
 */
public class SearchBean extends DataSupport {

    private String userid;
    private String mainid;
    private String name;
    private boolean teacher;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }
}
