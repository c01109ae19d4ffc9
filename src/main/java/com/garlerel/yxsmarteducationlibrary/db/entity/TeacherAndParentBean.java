package com.garlerel.yxsmarteducationlibrary.db.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One row of the class address book (LitePal table): a teacher (flag false) or a parent of a
 * classmate (flag true). courseList is the raw JSON array of the teacher's courses; py is the
 * pinyin of the name used for sorting and searching.
 */
public class TeacherAndParentBean extends DataSupport implements Serializable {

    private boolean flag;
    private int headerFlag;
    private String uid;
    private String py;
    private String teacherAccountId;
    private String teacherName;
    private String teacherProfileUuid;
    private String courseList;
    private String studentName;
    private String relation;
    private String familyName;
    private String familyProfileUuid;

    /**
     * The name shown for this row: the teacher's name, or the student's name and the relation for a
     * parent (for example "小明 爸爸").
     */
    public String getShowName() {
        if (flag) {
            return studentName + " " + relation;
        }
        return teacherName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getHeaderFlag() {
        return headerFlag;
    }

    public void setHeaderFlag(int headerFlag) {
        this.headerFlag = headerFlag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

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

    public String getCourseList() {
        return courseList;
    }

    public void setCourseList(String courseList) {
        this.courseList = courseList;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyProfileUuid() {
        return familyProfileUuid;
    }

    public void setFamilyProfileUuid(String familyProfileUuid) {
        this.familyProfileUuid = familyProfileUuid;
    }
}
