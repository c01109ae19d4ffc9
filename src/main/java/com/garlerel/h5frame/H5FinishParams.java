package com.garlerel.h5frame;

import java.io.Serializable;
import java.util.Date;

/**
 * What H5Activity reports when the last plugin page closes: which plugin was open, from when to
 * when, and for which student. RequestHttp.insertStudentAccessRecord sends it to the server.
 */
public class H5FinishParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private int actionType;
    private String appKey;
    private Date startDate;
    private Date endDate;
    private long studentId;
    private String studentName;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
