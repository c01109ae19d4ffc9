/*
 * Holds one teacher row with the name, photo uuid, class-teacher flag and course names as JSON
 * text, set through the constructors or setters without checks.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "TEACHER": a teacher of the current class. courseList is a JSON array of
 * course names; classHeaderFlag 1 marks the class teacher.
 */
public class Teacher {

    private Long id;
    private String teacherName;
    private String photoUuid;
    /**
     * A boxed Integer, unlike the int headerFlag of N_Teacher, so it can be null. An expression
     * such as getClassHeaderFlag() == 1 unboxes it and throws NullPointerException when it was
     * never set.
     */
    private Integer classHeaderFlag;
    /**
     * The course names stay as raw JSON text; turning them into CourseList objects or names
     * happens outside this class.
     */
    private String courseList;

    public Teacher() {
    }

    public Teacher(Long id) {
        this.id = id;
    }

    public Teacher(Long id, String teacherName, String photoUuid, Integer classHeaderFlag, String courseList) {
        this.id = id;
        this.teacherName = teacherName;
        this.photoUuid = photoUuid;
        this.classHeaderFlag = classHeaderFlag;
        this.courseList = courseList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPhotoUuid() {
        return photoUuid;
    }

    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }

    public Integer getClassHeaderFlag() {
        return classHeaderFlag;
    }

    public void setClassHeaderFlag(Integer classHeaderFlag) {
        this.classHeaderFlag = classHeaderFlag;
    }

    public String getCourseList() {
        return courseList;
    }

    public void setCourseList(String courseList) {
        this.courseList = courseList;
    }
}
