package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * One course of a teacher, as stored in TeacherAndParentBean.courseList.
 */
public class CourseList {

    private String courseName;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
