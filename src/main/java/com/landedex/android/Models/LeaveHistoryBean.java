/*
 * Describes one leave application in a history list. It holds student fields (StudentName,
 * StudentSID, RollNo, ClassSection) and employee fields (EmployeeName, EmployeeSID), plus dates,
 * reason, weekday, approval text and display status. Fields are package-private with accessors,
 * except LeaveTypeName, which is public. Values are stored as given and never parsed or
 * cross-checked. Every field is a String or an int, so a whole entry can pass through Java
 * serialization.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class LeaveHistoryBean implements Serializable {

    /**
     * LWPApplied, CLApplied, PLApplied and ELApplied are separate text values, and nothing here
     * sums them or compares them with the date range.
     */
    String LWPApplied;
    String LeaveID;
    String StatusText;
    /**
     * LeaveTypeName is public and has no accessors, so it is read and written directly.
     */
    public String LeaveTypeName;
    /**
     * LeaveType is an int, so an unset entry reads 0 rather than null. LeaveRequests keeps its
     * LeaveType as a String, so moving a value between the two needs a conversion.
     */
    int LeaveType;
    String Photo;
    String StartDate;
    String EndDate;
    String LeaveReason;
    /**
     * weekday is stored, not computed from StartDate, so it can disagree with the dates if only
     * one of them is changed.
     */
    String weekday;
    String StatusColor;
    /**
     * IsApproved is text, and StatusText and StatusColor are held separately from it. No method
     * derives the status from IsApproved.
     */
    String IsApproved;
    String CLApplied;
    String PLApplied;
    String ELApplied;
    String StudentSID;
    String ClassSection;
    String StudentName;
    String EmployeeName;
    String Gender;
    String EmployeeSID;
    String RollNo;

    public String getLeaveID() {
        return LeaveID;
    }

    public void setLeaveID(String leaveID) {
        LeaveID = leaveID;
    }

    public int getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(int leaveType) {
        LeaveType = leaveType;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getLeaveReason() {
        return LeaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        LeaveReason = leaveReason;
    }

    public String getWeekday() {
        return weekday;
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

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getIsApproved() {
        return IsApproved;
    }

    public String getCLApplied() {
        return CLApplied;
    }

    public void setCLApplied(String CLApplied) {
        this.CLApplied = CLApplied;
    }

    public String getELApplied() {
        return ELApplied;
    }

    public void setELApplied(String ELApplied) {
        this.ELApplied = ELApplied;
    }

    public String getPLApplied() {
        return PLApplied;
    }

    public void setPLApplied(String PLApplied) {
        this.PLApplied = PLApplied;
    }

    public String getStudentSID() {
        return StudentSID;
    }

    public void setStudentSID(String studentSID) {
        StudentSID = studentSID;
    }

    public String getClassSection() {
        return ClassSection;
    }

    public void setClassSection(String classSection) {
        ClassSection = classSection;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getLWPApplied() {
        return LWPApplied;
    }

    public void setLWPApplied(String LWPApplied) {
        this.LWPApplied = LWPApplied;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getStatusColor() {
        return StatusColor;
    }

    public void setStatusColor(String statusColor) {
        StatusColor = statusColor;
    }
}
