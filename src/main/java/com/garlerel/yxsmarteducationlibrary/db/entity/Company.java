package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "COMPANY": the family's student list (JSON of FamilyStudentEntity[]),
 * keyed by the current student id.
 */
public class Company {

    private Long id;
    private String companyContent;

    public Company() {
    }

    public Company(Long id) {
        this.id = id;
    }

    public Company(Long id, String companyContent) {
        this.id = id;
        this.companyContent = companyContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyContent() {
        return companyContent;
    }

    public void setCompanyContent(String companyContent) {
        this.companyContent = companyContent;
    }
}
