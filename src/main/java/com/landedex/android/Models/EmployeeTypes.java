/*
 * Holds one employee type as public strings: its id, its name and how many employees it has, the
 * count also being text; being Serializable, it can travel in an Intent or Bundle.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class EmployeeTypes implements Serializable {

    public String EmployeeTypeID;
    public String EmployeeTypeName;
    public String EmployeeCount;

    public String getEmployeeTypeName() {
        return EmployeeTypeName;
    }

    public String getEmployeeTypeID() {
        return EmployeeTypeID;
    }

    public void setEmployeeCount(String employeeCount) {
        EmployeeCount = employeeCount;
    }

    public void setEmployeeTypeName(String employeeTypeName) {
        EmployeeTypeName = employeeTypeName;
    }

    public void setEmployeeTypeID(String employeeTypeID) {
        EmployeeTypeID = employeeTypeID;
    }
}
