package com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity;

import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.CharacterParser;

/**
 * One employee of the tenant's employee list reply (Gson). The field names are the JSON names and
 * the same as Employee's, so either class reads the other's JSON.
 */
public class EmployeeListResult {

    private Long employeeId;
    private String name;
    private String photoId;
    private String positionNames;
    private Long accountId;
    private String mobile;
    private String telephone;
    private String workPhone;
    private String email;
    private String empCode;
    private int gender;

    /**
     * The row stored in the EMPLOYEE table. py is the pinyin of the name, which the lists sort and
     * search by.
     */
    public Employee toDbRecord() {
        String py = name == null ? "" : CharacterParser.getInstance().getSelling(name);
        return new Employee(employeeId, name, photoId, positionNames, accountId, mobile, telephone, workPhone,
                email, empCode, py, gender);
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EmployeeListResult{employeeId=" + employeeId + ", name=" + name + ", positionNames=" + positionNames
                + ", mobile=" + mobile + "}";
    }
}
