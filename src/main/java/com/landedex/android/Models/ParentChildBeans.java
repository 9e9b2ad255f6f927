/*
 * Holds one student record as public strings, most also reachable through getters and setters that
 * store values unchanged; VehicleID and LocationMode have no accessors and can be reached only as
 * fields. Besides the record data it carries a selection flag, isSelected, which starts false.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class ParentChildBeans implements Serializable {


    public String VehicleID;
    public String StudentID;
    public String FatherName;
    public String MotherName;
    public String ClassName;
    public String SectionName;
    public String RollNo;
    public String Name;
    public String Photo;
    /**
     * Gender alone starts as an empty string; every other string field is null until set.
     */
    public String Gender = "";
    public String LocationMode;
    /**
     * StudentSID and StudentID are separate fields; nothing here keeps them in step.
     */
    public String StudentSID;
    public String AttandanceStatus;
    /**
     * Package-private, unlike the public strings, so code outside this package must use
     * isSelected() and setSelected(); as a non-transient field it is also written by Java
     * serialization.
     */
    boolean isSelected = false;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getMotherName() {
        return MotherName;
    }

    public void setMotherName(String motherName) {
        MotherName = motherName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAttandanceStatus() {
        return AttandanceStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setAttandanceStatus(String attandanceStatus) {
        AttandanceStatus = attandanceStatus;
    }

    public String getStudentSID() {
        return StudentSID;
    }

    public void setStudentSID(String studentSID) {
        StudentSID = studentSID;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }
}
