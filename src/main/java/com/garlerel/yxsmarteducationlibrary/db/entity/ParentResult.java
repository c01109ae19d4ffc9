/*
 * Groups one parent's name, mobile and photo uuid with the child's name, the relation and the
 * child's classes. A JSON reader fills it through the implicit constructors and the setters. Both
 * this class and its nested class implement Serializable, so a whole instance, including the class
 * list, can be written by Java serialization.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Parent detail (inquireMobileFamilyDetailAccount datas[0]): the parent and the child they are
 * linked through.
 */
public class ParentResult implements Serializable {

    private String familyName;
    private String familyMobile;
    private String familyProfileUuid;
    private String studentName;
    private String relation;
    /**
     * Null until set. A child in two classes gives two elements, each with its own grade and class
     * name. The list object is stored as passed, so later changes to it show through this getter.
     */
    private List<RelationClassListBean> relationClassList;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyMobile() {
        return familyMobile;
    }

    public void setFamilyMobile(String familyMobile) {
        this.familyMobile = familyMobile;
    }

    public String getFamilyProfileUuid() {
        return familyProfileUuid;
    }

    public void setFamilyProfileUuid(String familyProfileUuid) {
        this.familyProfileUuid = familyProfileUuid;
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

    public List<RelationClassListBean> getRelationClassList() {
        return relationClassList;
    }

    public void setRelationClassList(List<RelationClassListBean> relationClassList) {
        this.relationClassList = relationClassList;
    }

    /** A class the child belongs to. */
    public static class RelationClassListBean implements Serializable {
        /**
         * Grade and class name are kept apart; nothing here joins them into one label.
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
