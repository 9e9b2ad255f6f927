/*
 * Describes one leave request: applicant name, type and photo, leave type, dates, reason, approval
 * state and a branch ID. All ten fields are package-private strings reached through setters and
 * getters that store and return values unchanged. Leave type and approval state therefore arrive
 * as text and must be parsed by callers.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class LeaveRequests implements Serializable {
    String ApplicantName;
    String LeaveID;
    String ApplicantType;
    String LeaveType;
    String StartDate;
    String EndDate;
    String LeaveReason;
    /**
     * IsApproved is text. This class does not restrict which values it holds, and it stays null
     * until set.
     */
    String IsApproved;
    String SBranchID;
    String Photo;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getApplicantName() {
        return ApplicantName;
    }

    public void setApplicantName(String applicantName) {
        ApplicantName = applicantName;
    }

    public String getLeaveID() {
        return LeaveID;
    }

    public void setLeaveID(String leaveID) {
        LeaveID = leaveID;
    }

    public String getApplicantType() {
        return ApplicantType;
    }

    public void setApplicantType(String applicantType) {
        ApplicantType = applicantType;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String leaveType) {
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

    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public String getSBranchID() {
        return SBranchID;
    }

    /**
     * setSBranchID assigns through this. because its parameter shares the field's name.
     */
    public void setSBranchID(String SBranchID) {
        this.SBranchID = SBranchID;
    }
}
