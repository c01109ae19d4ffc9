/*
 * Carries one employee record as mutable fields with no logic beyond get and set, so the same
 * object can serve as a stored row and as a JSON element. Values arrive either through the
 * twelve-argument constructor, in field order, or field by field through the setters after the
 * no-argument constructor. Nothing here checks phone numbers, email, code or gender, and nothing
 * derives one field from another.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "EMPLOYEE": one employee of the tenant, keyed by employeeId. It is also
 * written to and read from JSON (OrgAndEmp content), so it keeps a no-argument constructor and a
 * setter for every field. Gender 2 means female.
 */
public class Employee {

    /**
     * The key is a boxed Long, so it stays null after the no-argument constructor until a setter
     * or reader assigns it.
     */
    private Long employeeId;
    private String name;
    private String photoId;
    /**
     * Several positions are held as one String; this class neither splits nor joins it.
     */
    private String positionNames;
    /**
     * accountId is kept apart from employeeId and may be null when the source has none.
     */
    private Long accountId;
    private String mobile;
    private String telephone;
    private String workPhone;
    private String email;
    private String empCode;
    /**
     * py is stored as given; nothing here computes it from name.
     */
    private String py;
    /**
     * A primitive int, so an unset gender reads 0, which is not the value 2 the class comment
     * names.
     */
    private int gender;

    public Employee() {
    }

    public Employee(Long employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Several neighbouring String parameters (mobile, telephone, workPhone, email, empCode, py)
     * can be swapped by a caller without a compile error, which silently stores values in the
     * wrong fields.
     */
    public Employee(Long employeeId, String name, String photoId, String positionNames, Long accountId,
                    String mobile, String telephone, String workPhone, String email, String empCode,
                    String py, int gender) {
        this.employeeId = employeeId;
        this.name = name;
        this.photoId = photoId;
        this.positionNames = positionNames;
        this.accountId = accountId;
        this.mobile = mobile;
        this.telephone = telephone;
        this.workPhone = workPhone;
        this.email = email;
        this.empCode = empCode;
        this.py = py;
        this.gender = gender;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPositionNames() {
        return positionNames;
    }

    public void setPositionNames(String positionNames) {
        this.positionNames = positionNames;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
