/*
 * Holds one student's attendance row for a day. All values are strings, including roll number and
 * status. It is Serializable so it can travel in an intent. StudentSID, LeaveID and IsExist have
 * setters but no getters, and code reads them through the public fields.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class AttendanceBean implements Serializable {

    public String Gender;
    public String StudentID;
    public String StudentSID;
    public String Name;
    public String Photo;
    public String RollNo;
    public String LeaveID;
    public String Status;
    public String IsExist;
    public String DayID;

    public String getStatus() {
        return Status;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getGender() {
        return Gender;
    }

    public String getName() {
        return Name;
    }

    public String getRollNo() {
        return RollNo;
    }

    public String getDayID() {
        return DayID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setDayID(String dayID) {
        DayID = dayID;
    }

    public void setStatus(String status) {
        // Status is kept as text, so it holds whatever form the caller chooses.
        Status = status;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setStudentSID(String studentSID) {
        StudentSID = studentSID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public void setLeaveID(String leaveID) {
        LeaveID = leaveID;
    }

    public void setIsExist(String isExist) {
        IsExist = isExist;
    }
}
