/*
 * Wraps a status code and message around one FeeDetailData, which stays null until assigned.
 */
package com.landedex.android.Models;

public class FeeDetailResponseModel {
    public int Code;
    public String Message;
    public String List;
    public String List2;
    public FeeDetailData Data;

}
