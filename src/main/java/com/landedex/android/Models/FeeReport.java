/*
 * Records one collected fee payment for a report list: who paid, when, how much, for which months
 * and session, by which mode, and who collected it. All seven fields are package-private strings
 * reached through accessors. They are stored as given, without parsing or date checks, and the
 * class can pass through Java serialization.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class FeeReport implements Serializable {
    String PaymentDate;
    String PaymentAmount;
    /**
     * PayMonths is one string, not a list, so splitting it into single months is up to the reader.
     */
    String PayMonths;
    String CollectedBy;
    String FeePaymentMode;
    String Name;
    String SessionName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSessionName() {
        return SessionName;
    }

    public void setSessionName(String sessionName) {
        SessionName = sessionName;
    }

    public String getFeePaymentMode() {
        return FeePaymentMode;
    }

    public void setFeePaymentMode(String feePaymentMode) {
        FeePaymentMode = feePaymentMode;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        PaymentDate = paymentDate;
    }

    public String getPayMonths() {
        return PayMonths;
    }

    public void setPayMonths(String payMonths) {
        PayMonths = payMonths;
    }

    public String getCollectedBy() {
        return CollectedBy;
    }

    public void setCollectedBy(String collectedBy) {
        CollectedBy = collectedBy;
    }

    public String getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        PaymentAmount = paymentAmount;
    }
}
