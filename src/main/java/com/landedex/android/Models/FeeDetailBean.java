/*
 * Pairs one fee type's ID and name with its net applicable payment. All three are kept as unparsed
 * strings that the class only stores and returns, and the whole object can be carried through Java
 * serialization.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class FeeDetailBean implements Serializable {
    String FeeTypeID;
    String FeeTypeName;
    String NetApplicablePayment;

    public String getFeeTypeID() {
        return FeeTypeID;
    }

    public void setFeeTypeID(String feeTypeID) {
        FeeTypeID = feeTypeID;
    }

    public String getFeeTypeName() {
        return FeeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        FeeTypeName = feeTypeName;
    }

    public String getNetApplicablePayment() {
        return NetApplicablePayment;
    }

    public void setNetApplicablePayment(String netApplicablePayment) {
        NetApplicablePayment = netApplicablePayment;
    }
}
