/*
 * Groups one fee receipt's header fields with two public lists: per-fee-type payment lines and
 * per-month details. Both lists stay null until assigned.
 */
package com.landedex.android.Models;

import java.util.ArrayList;

public class FeeDetailData {

    public String Name;
    public String FatherName;
    public String ClassSection;
    public String PayMonths;

    public String PaymentAmount;
    public String PaymentRecieptNo;
    public String SessionName;
    public String ApplicableFee;

    public ArrayList<FeePaymentDetailsBean> PaymentDetails;
    public ArrayList<FeeMonthDetail> Months;

}
