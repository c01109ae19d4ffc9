/*
 * Holds one teacher's detail record as plain fields plus three lists of nested beans for courses,
 * positions and linked classes. Every member is a bare getter or setter with no checks or
 * defaults, so a caller must guard for null before reading a name or iterating a list. The outer
 * class and each nested class implement Serializable, so the record can be serialized whole,
 * provided the list instances put in are serializable too.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Teacher detail (inquireMobileTeacherDetailAccount datas[0]). gender 1 is male; headerFlag above 0
 * marks a class teacher.
 */
public class TeacherResult implements Serializable {

    private String teacherName;
    private String teacherProfileUuid;
    /**
     * An int, so a record whose gender was never set reads 0, which is not the value 1 that marks
     * male.
     */
    private int gender;
    /**
     * Reads 0 when unset, so by the above-0 rule a record without the flag counts as no class
     * teacher.
     */
    private int headerFlag;
    /**
     * Mobile and email are free strings; nothing here checks their format or fills a default.
     */
    private String mobile;
    private String email;
    /**
     * Null until set; no empty list is created here, so callers must check before looping.
     */
    private List<CourseListBean> courseList;
    /**
     * Each entry carries only a position name.
     */
    private List<OrganizationListBean> organizationList;
    /**
     * Each entry pairs a grade name with a class name.
     */
    private List<RelationClassListBean> relationClassList;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeaderFlag() {
        return headerFlag;
    }

    public void setHeaderFlag(int headerFlag) {
        this.headerFlag = headerFlag;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    public List<OrganizationListBean> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<OrganizationListBean> organizationList) {
        this.organizationList = organizationList;
    }

    public List<RelationClassListBean> getRelationClassList() {
        return relationClassList;
    }

    public void setRelationClassList(List<RelationClassListBean> relationClassList) {
        this.relationClassList = relationClassList;
    }

    /** A course the teacher gives. */
    public static class CourseListBean implements Serializable {
        private String courseName;

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }

    /** A position the teacher holds. */
    public static class OrganizationListBean implements Serializable {
        private String positionName;

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }

    /** A class the teacher is linked with. */
    public static class RelationClassListBean implements Serializable {
        /**
         * Grade and class are kept in separate fields; joining them for display is left to the
         * reader of the bean.
         */
        private String gradeName;
        private String className;

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
