/*
 * Describes one fee month: text amounts for applicable fee, waiver and payment received, a public
 * list of per-fee-type summaries, and an expand flag that the class itself never reads.
 */
package com.landedex.android.Models;

import java.util.ArrayList;

public class FeeMonthDetail {
    private String ApplicableFee;
    private String FeeYear;
    private String FeeMonth;
    private String Waiver;
    private String PaymentRecieved;
    private String MonthName;

    /**
     * Summery is public and starts null, so callers must check it before iterating.
     */
    public ArrayList<FeedetailSummary> Summery;

    /**
     * expand starts false and is the only non-text state. It is not tied to any fee value.
     */
    boolean expand;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getApplicableFee() {
        return ApplicableFee;
    }

    public void setApplicableFee(String applicableFee) {
        ApplicableFee = applicableFee;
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

    public String getWaiver() {
        return Waiver;
    }

    public void setWaiver(String waiver) {
        Waiver = waiver;
    }

    public String getPaymentRecieved() {
        return PaymentRecieved;
    }

    public void setPaymentRecieved(String paymentRecieved) {
        PaymentRecieved = paymentRecieved;
    }

    public String getMonthName() {
        return MonthName;
    }

    public void setMonthName(String monthName) {
        MonthName = monthName;
    }
}
