/*
 * Holds one employee row as plain public strings, with getters and setters over the same fields;
 * being Serializable, a row or a list of rows can be put into an Intent or Bundle as an extra.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class EmployeeListBean implements Serializable {

    public String EmployeeID;
    public String EmployeeName;
    public String EmployeeSID;
    public String Gender;
    public String Photo;
    public String LeaveID;
    public String Status;
    /**
     * Every value, including ids, status and the existence flag, is kept as a string, so a caller
     * compares or parses the text itself rather than getting a boolean or number.
     */
    public String IsExist;

    public String getPhoto() {
        return Photo;
    }

    public String getEmployeeSID() {
        return EmployeeSID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getStatus() {
        return Status;
    }

    public String getGender() {
        return Gender;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getIsExist() {
        return IsExist;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setEmployeeSID(String employeeSID) {
        EmployeeSID = employeeSID;
    }

    public void setLeaveID(String leaveID) {
        LeaveID = leaveID;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setIsExist(String isExist) {
        IsExist = isExist;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }
}
