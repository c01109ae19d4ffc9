package com.garlerel.selector.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grade list reply's element: the names of the tenant's grades.
 */
public class GradeNetResult {

    private List<String> gradeList;

    public List<String> getGradeList() {
        return gradeList == null ? new ArrayList<String>() : gradeList;
    }
}
