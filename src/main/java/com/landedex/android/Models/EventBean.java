/*
 * Holds one calendar event as public strings, with its dates, display text and colours; being
 * Serializable, it can be placed in an Intent or Bundle.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class EventBean implements Serializable {

    public String Year;
    public String Month;
    public String Title;
    public String Description;
    /**
     * Start and end dates are kept as unparsed text; AppUtils.parseDate can turn a
     * yyyy-MM-dd'T'HH:mm:ss value into a display form such as 05 Mar 2024.
     */
    public String StartDate;
    public String EndDate;
    public String ClassNames;
    /**
     * The two colours are kept as the text received, so a caller must parse them itself, for
     * example with Color.parseColor for a hex value like #0092E3.
     */
    public String TextColor;
    public String BackgroundColor;
    public String HolidayTypeName;

    public String getTitle() {
        return Title;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public String getDescription() {
        return Description;
    }

    public String getTextColor() {
        return TextColor;
    }

    public void setYear(String year) {
        Year = year;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setClassNames(String classNames) {
        ClassNames = classNames;
    }

    public void setTextColor(String textColor) {
        TextColor = textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }
}
