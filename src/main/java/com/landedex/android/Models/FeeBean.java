/*
 * Holds one student's fee record as plain strings: identity and family fields, class and session
 * placement, amounts such as fee, late fee, discounts and previous due, and the details of one
 * payment. Values go in and out only through setters, getters and six public fields. No method
 * reads one field to compute another, so any total, date comparison or flag test happens in the
 * caller after parsing the text. As a Serializable class whose fields are all Strings, a whole
 * instance can pass through Java serialization without extra code.
 */
package com.landedex.android.Models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's members. Adding,
 * removing or retyping a field changes it, and previously serialized copies then fail to read
 * back.
 */
public class FeeBean implements Serializable {
    private String Gender;
    /**
     * IsAdmissionFee, like IsCustomFee and Paid, is a flag kept as text. This class never parses
     * it, so a caller must decide which strings count as set, and a null means the setter was
     * never called.
     */
    private String IsAdmissionFee;
    private String SectionID;
    private String QuotaID;
    private String SessionID;
    private String ClassSection;
    private String ClassID;
    /**
     * PreviousDue, Discounts, LateFee and FeeAmount hold numbers as text. Parse them before doing
     * arithmetic, and expect null when a setter was never called, since no field has a default.
     */
    private String PreviousDue;
    private String HostelRoomID;
    private String VehicleRouteID;
    private String StudentID;
    private String QuotaName;
    private String SchoolUID;
    private String MotherName;
    private String Photo;
    private String Paid;
    private String IsCustomFee;
    private String RollNo;
    private String StudentSID;
    private String Name;
    /**
     * Session dates are stored exactly as given, with no format check and no check that the start
     * comes before the end.
     */
    private String SessionStartDate;
    private String FatherName;
    private String SessionEndDate;
    private String Discounts;
    private String LateFee;
    private String FeeAmount;


    /**
     * These six payment fields are public and have no accessors, so code reads and writes them
     * directly. Making them private would break every direct access.
     */
    public String PaymentID;
    public String PayMonths;
    public String PaymentStatus;
    public String PaymentDate;
    public String PaymentAmount;
    public String PayeeName;

    /**
     * FromDate and ToDate are private with accessors, unlike the public payment fields above, and
     * both stay null until set.
     */
    private String FromDate;
    private String ToDate;
    private String FeePaymentMode;


    public String getFeePaymentMode() {
        return FeePaymentMode;
    }

    public void setFeePaymentMode(String feePaymentMode) {
        FeePaymentMode = feePaymentMode;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getSessionEndDate() {
        return SessionEndDate;
    }

    public void setSessionEndDate(String sessionEndDate) {
        SessionEndDate = sessionEndDate;
    }

    public String getPaid() {
        return Paid;
    }

    public void setPaid(String paid) {
        Paid = paid;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(String discounts) {
        Discounts = discounts;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHostelRoomID() {
        return HostelRoomID;
    }

    public void setHostelRoomID(String hostelRoomID) {
        HostelRoomID = hostelRoomID;
    }

    public String getLateFee() {
        return LateFee;
    }

    public void setLateFee(String lateFee) {
        LateFee = lateFee;
    }

    public String getQuotaName() {
        return QuotaName;
    }

    public void setQuotaName(String quotaName) {
        QuotaName = quotaName;
    }

    public String getIsAdmissionFee() {
        return IsAdmissionFee;
    }

    public void setIsAdmissionFee(String isAdmissionFee) {
        IsAdmissionFee = isAdmissionFee;
    }

    public String getMotherName() {
        return MotherName;
    }

    public void setMotherName(String motherName) {
        MotherName = motherName;
    }

    public String getSchoolUID() {
        return SchoolUID;
    }

    public void setSchoolUID(String schoolUID) {
        SchoolUID = schoolUID;
    }

    public String getSectionID() {
        return SectionID;
    }

    public void setSectionID(String sectionID) {
        SectionID = sectionID;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getIsCustomFee() {
        return IsCustomFee;
    }

    public void setIsCustomFee(String isCustomFee) {
        IsCustomFee = isCustomFee;
    }

    public String getQuotaID() {
        return QuotaID;
    }

    public void setQuotaID(String quotaID) {
        QuotaID = quotaID;
    }

    public String getPreviousDue() {
        return PreviousDue;
    }

    public void setPreviousDue(String previousDue) {
        PreviousDue = previousDue;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getVehicleRouteID() {
        return VehicleRouteID;
    }

    public void setVehicleRouteID(String vehicleRouteID) {
        VehicleRouteID = vehicleRouteID;
    }

    public String getSessionStartDate() {
        return SessionStartDate;
    }

    public void setSessionStartDate(String sessionStartDate) {
        SessionStartDate = sessionStartDate;
    }

    public String getClassSection() {
        return ClassSection;
    }

    public void setClassSection(String classSection) {
        ClassSection = classSection;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getStudentSID() {
        return StudentSID;
    }

    public void setStudentSID(String studentSID) {
        StudentSID = studentSID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }
}
