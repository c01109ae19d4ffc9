/*
 * Carries the values the month report picture shows, as plain fields with getters and setters.
 * Nothing here checks or defaults a value, so any field left unset stays null.
 */
package com.garlerel.h5frame.share.bean;

/**
 * Parameters of ShareManager.shareMonthReport: what the month report picture shows.
 */
public class ShareMonthReportBean {

    private String headUuid;
    private String studentName;
    private String schoolName;
    private String className;
    private String title;
    private String words;
    private String book;
    /**
     * Held as a String, unlike the counts below, so any number formatting is up to the caller that
     * fills it.
     */
    private String integral;
    private String writer;
    /**
     * This field and the two counts after it are boxed Integer, so null means unset, which is
     * distinct from 0. Unboxing a null into an int throws NullPointerException.
     */
    private Integer updateBook;
    private Integer writerBook;
    private Integer thumbUpCount;

    public String getHeadUuid() {
        return headUuid;
    }

    public void setHeadUuid(String headUuid) {
        this.headUuid = headUuid;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public Integer getUpdateBook() {
        return updateBook;
    }

    public void setUpdateBook(Integer updateBook) {
        this.updateBook = updateBook;
    }

    public Integer getWriterBook() {
        return writerBook;
    }

    public void setWriterBook(Integer writerBook) {
        this.writerBook = writerBook;
    }

    public Integer getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(Integer thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }
}
