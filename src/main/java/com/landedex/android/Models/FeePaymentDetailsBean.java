/*
 * Holds one line of a fee payment: one fee type for one month and year, with discount parts,
 * applicable and net amounts, the amount paid, and identifiers for the student, session, payment
 * and collection. Every value is a private String that is set and read only through accessors. No
 * method combines the values, so any net amount or discount sum must be computed by the caller
 * after parsing. Unlike FeeBean, it does not implement Serializable, so Java serialization of an
 * object graph that contains it throws NotSerializableException.
 */
package com.landedex.android.Models;

public class FeePaymentDetailsBean {

    private String FeeTypeName;
    /**
     * FeeMonth and FeeYear sit beside separate Month and Year fields. This class never copies
     * between the two pairs, so setting one pair leaves the other unchanged.
     */
    private String FeeMonth;
    private String FeeYear;
    /**
     * Discount, QDiscount, RDiscount, DiscAmt and DiscPer are independent texts. Nothing here
     * checks that DiscAmt matches DiscPer applied to any amount, or that the parts add up to
     * Discount.
     */
    private String Discount;
    private String QDiscount;
    private String RDiscount;
    private String DiscAmt;
    private String DiscPer;
    private String PaymentRecieved;
    /**
     * ApplicableFee, NetApplicablePayment, FeeAmount, Amount, PaidAmount, PayApplicableAmount and
     * PaymentRecieved are each stored as given and may be null, empty or non-numeric, so parse
     * them with checks.
     */
    private String ApplicableFee;
    private String NetApplicablePayment;
    private String SessionID;
    private String FeeTypeApplicable;
    private String Year;
    private String CustomFee;
    private String Month;
    private String StudentID;
    private String PaidAmount;
    /**
     * IsPayment and IsCustomFee are kept as text, so callers choose which strings count as set.
     */
    private String IsPayment;
    private String FeeAmount;
    private String FeeTypeID;
    /**
     * DuesPaidCount is a count stored as text. Integer.parseInt throws on a null or empty value,
     * so check it first.
     */
    private String DuesPaidCount;
    private String Amount;
    private String PaymentID;
    private String CollectionID;
    private String IsCustomFee;
    private String PayApplicableAmount;
    /**
     * FeePaymentMode is kept per line here and separately in FeeBean, and nothing keeps the two in
     * step.
     */
    private String FeePaymentMode;

    public String getFeeTypeApplicable() {
        return FeeTypeApplicable;
    }

    public void setFeeTypeApplicable(String feeTypeApplicable) {
        FeeTypeApplicable = feeTypeApplicable;
    }

    public String getFeePaymentMode() {
        return FeePaymentMode;
    }

    public void setFeePaymentMode(String feePaymentMode) {
        FeePaymentMode = feePaymentMode;
    }

    public String getApplicableFee() {
        return ApplicableFee;
    }

    public void setApplicableFee(String applicableFee) {
        ApplicableFee = applicableFee;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getDiscAmt() {
        return DiscAmt;
    }

    public void setDiscAmt(String discAmt) {
        DiscAmt = discAmt;
    }

    public String getFeeYear() {
        return FeeYear;
    }

    public void setFeeYear(String feeYear) {
        FeeYear = feeYear;
    }

    public String getFeeMonth() {
        return FeeMonth;
    }

    public void setFeeMonth(String feeMonth) {
        FeeMonth = feeMonth;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public String getFeeTypeID() {
        return FeeTypeID;
    }

    public void setFeeTypeID(String feeTypeID) {
        FeeTypeID = feeTypeID;
    }

    public String getNetApplicablePayment() {
        return NetApplicablePayment;
    }

    public void setNetApplicablePayment(String netApplicablePayment) {
        NetApplicablePayment = netApplicablePayment;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getPayApplicableAmount() {
        return PayApplicableAmount;
    }

    public void setPayApplicableAmount(String payApplicableAmount) {
        PayApplicableAmount = payApplicableAmount;
    }

    public String getCollectionID() {
        return CollectionID;
    }

    public void setCollectionID(String collectionID) {
        CollectionID = collectionID;
    }

    public String getIsCustomFee() {
        return IsCustomFee;
    }

    public void setIsCustomFee(String isCustomFee) {
        IsCustomFee = isCustomFee;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getFeeTypeName() {
        return FeeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        FeeTypeName = feeTypeName;
    }

    public String getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(String isPayment) {
        IsPayment = isPayment;
    }

    public String getDuesPaidCount() {
        return DuesPaidCount;
    }

    public void setDuesPaidCount(String duesPaidCount) {
        DuesPaidCount = duesPaidCount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getCustomFee() {
        return CustomFee;
    }

    public void setCustomFee(String customFee) {
        CustomFee = customFee;
    }

    public String getQDiscount() {
        return QDiscount;
    }

    /**
     * The QDiscount and RDiscount setters assign through this. because their parameters shadow the
     * fields of the same name.
     */
    public void setQDiscount(String QDiscount) {
        this.QDiscount = QDiscount;
    }

    public String getPaymentRecieved() {
        return PaymentRecieved;
    }

    public void setPaymentRecieved(String paymentRecieved) {
        PaymentRecieved = paymentRecieved;
    }

    public String getRDiscount() {
        return RDiscount;
    }

    public void setRDiscount(String RDiscount) {
        this.RDiscount = RDiscount;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getDiscPer() {
        return DiscPer;
    }

    public void setDiscPer(String discPer) {
        DiscPer = discPer;
    }
}
