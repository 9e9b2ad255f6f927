/*
 * Holds one school branch's ID, name, logo, tag line and contact details as strings. It is
 * Serializable so it can be passed in an intent. TagLine has a setter but no getter, so it is read
 * through the public field.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class BranchBean implements Serializable {

    public String SBranchID;
    public String BranchName;
    public String BranchLogo;
    public String TagLine;
    public String Address;
    public String ContactNo;
    public String EmailID;

    public String getBranchName() {
        return BranchName;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getEmailID() {
        return EmailID;
    }

    public String getAddress() {
        return Address;
    }

    public String getBranchLogo() {
        return BranchLogo;
    }

    public String getSBranchID() {
        return SBranchID;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public void setSBranchID(String sBranchID) {
        SBranchID = sBranchID;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBranchLogo(String branchLogo) {
        BranchLogo = branchLogo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public void setTagLine(String tagLine) {
        TagLine = tagLine;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }
}
