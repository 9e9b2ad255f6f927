/*
 * Describes one leave type with its yearly and monthly quotas and three applied counts, all as
 * ints. Every private field has a getter and a setter, while remaining and yearlyremainig are
 * public with no accessors. Nothing in this class computes those two from the quota and applied
 * values, so they stay 0 until a caller assigns them.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class LeaveTypes implements Serializable {
    private int LeaveTypeID;
    private String LeaveTypeName;
    private int YearlyQuota;
    private int MonthlyQuota;
    private int Applied;
    private int YearlyApplied;
    private int MonthlyApplied;
    public int remaining;
    public int yearlyremainig;

    /**
     * IsSalaryDeduct is an int flag, and the class does not limit it to 0 or 1.
     */
    private int IsSalaryDeduct;

    public int getMonthlyQuota() {
        return MonthlyQuota;
    }

    public void setMonthlyQuota(int monthlyQuota) {
        MonthlyQuota = monthlyQuota;
    }

    public int getIsSalaryDeduct() {
        return IsSalaryDeduct;
    }

    public void setIsSalaryDeduct(int isSalaryDeduct) {
        IsSalaryDeduct = isSalaryDeduct;
    }

    public String getLeaveTypeName() {
        return LeaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        LeaveTypeName = leaveTypeName;
    }

    public int getYearlyQuota() {
        return YearlyQuota;
    }

    public void setYearlyQuota(int yearlyQuota) {
        YearlyQuota = yearlyQuota;
    }

    public int getLeaveTypeID() {
        return LeaveTypeID;
    }

    public void setLeaveTypeID(int leaveTypeID) {
        LeaveTypeID = leaveTypeID;
    }

    public int getApplied() {
        return Applied;
    }

    public void setApplied(int applied) {
        Applied = applied;
    }

    public int getYearlyApplied() {
        return YearlyApplied;
    }

    public void setYearlyApplied(int yearlyApplied) {
        YearlyApplied = yearlyApplied;
    }

    public int getMonthlyApplied() {
        return MonthlyApplied;
    }

    public void setMonthlyApplied(int monthlyApplied) {
        MonthlyApplied = monthlyApplied;
    }
}
