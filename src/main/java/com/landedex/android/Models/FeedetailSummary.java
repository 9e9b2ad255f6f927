/*
 * Holds one fee type's applicable fee, discount, net payable and paid amount as strings, and
 * serves as the item type of FeeMonthDetail.Summery. NetPayable is stored, not derived, so nothing
 * here keeps it equal to ApplicableFee minus Discount.
 */
package com.landedex.android.Models;

public class FeedetailSummary {
    private String FeeTypeName;
    private String ApplicableFee;
    private String NetPayable;
    private String Discount;
    /**
     * Like every other field, PaidAmount is null until its setter runs.
     */
    private String PaidAmount;

    public String getFeeTypeName() {
        return FeeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        FeeTypeName = feeTypeName;
    }

    public String getApplicableFee() {
        return ApplicableFee;
    }

    public void setApplicableFee(String applicableFee) {
        ApplicableFee = applicableFee;
    }

    public String getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(String netPayable) {
        NetPayable = netPayable;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }
}
