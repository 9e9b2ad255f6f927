/*
 * Holds one employee entry as six strings with getters and setters that store and return values
 * unchanged, all null until set.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class TeacherListBean implements Serializable {
    String EmployeeID;
    String EmployeeName;
    /**
     * EmployeeSID and EmployeeID are separate fields; nothing here keeps them in step.
     */
    String EmployeeSID;
    String Photo;
    String Status;
    /**
     * EmployeeType and Status are free text; this class attaches no meaning to their values.
     */
    String EmployeeType;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEmployeeType() {
        return EmployeeType;
    }

    public void setEmployeeType(String employeeType) {
        EmployeeType = employeeType;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getEmployeeSID() {
        return EmployeeSID;
    }

    public void setEmployeeSID(String employeeSID) {
        EmployeeSID = employeeSID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }
}
