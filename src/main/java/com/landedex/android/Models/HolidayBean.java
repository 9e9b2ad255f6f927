/*
 * Describes one holiday by title, type name, description, start and end dates, day count and
 * duration. All of these are text that the class stores and returns without checks, and the class
 * can pass through Java serialization.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class HolidayBean implements Serializable {

    /**
     * Days is held separately from StartDate and EndDate. Nothing here derives it from them, so
     * changing the date range does not update it.
     */
    String Days;
    String DayDuration;
    String HolidayDescription;
    String HolidayTypeName;
    String EndDate;
    String Title;
    String StartDate;

    public String getHolidayTypeName() {
        return HolidayTypeName;
    }

    public void setHolidayTypeName(String holidayTypeName) {
        HolidayTypeName = holidayTypeName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHolidayDescription() {
        return HolidayDescription;
    }

    public void setHolidayDescription(String holidayDescription) {
        HolidayDescription = holidayDescription;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    public String getDayDuration() {
        return DayDuration;
    }

    public void setDayDuration(String dayDuration) {
        DayDuration = dayDuration;
    }
}
