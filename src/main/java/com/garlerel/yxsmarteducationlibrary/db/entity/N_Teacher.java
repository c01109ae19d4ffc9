/*
 * Reply element with only the implicit no-argument constructor, filled field by field through its
 * setters.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * One element of teacherList in the class address book reply. headerFlag 1 marks the class
 * teacher.
 */
public class N_Teacher {

    /**
     * The account id is a String here, not a number, so comparing it with a Long id needs an
     * explicit conversion.
     */
    private String teacherAccountId;
    private String teacherName;
    private String teacherProfileUuid;
    /**
     * A primitive int, so a reply that omits it leaves 0, which is not the value 1 the class
     * comment gives meaning to.
     */
    private int headerFlag;

    public String getTeacherAccountId() {
        return teacherAccountId;
    }

    public void setTeacherAccountId(String teacherAccountId) {
        this.teacherAccountId = teacherAccountId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherProfileUuid() {
        return teacherProfileUuid;
    }

    public void setTeacherProfileUuid(String teacherProfileUuid) {
        this.teacherProfileUuid = teacherProfileUuid;
    }

    public int getHeaderFlag() {
        return headerFlag;
    }

    public void setHeaderFlag(int headerFlag) {
        this.headerFlag = headerFlag;
    }
}
