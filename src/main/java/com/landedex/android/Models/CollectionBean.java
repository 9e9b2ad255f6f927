package com.landedex.android.Models;

import java.io.Serializable;

/**
 * Holds one payment mode's ID, name and amount as strings. PaymentModeID has only a setter.
 */
public class CollectionBean implements Serializable {

    public String PaymentModeID;
    public String PaymentModeName;
    public String Amount;

    public String getPaymentModeName() {
        return PaymentModeName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setPaymentModeID(String paymentModeID) {
        PaymentModeID = paymentModeID;
    }

    public void setPaymentModeName(String paymentModeName) {
        PaymentModeName = paymentModeName;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
