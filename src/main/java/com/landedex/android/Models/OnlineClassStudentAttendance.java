/*
 * Holds one student's online class attendance as four public strings with no accessors.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class OnlineClassStudentAttendance implements Serializable {
    public String StudentID;
    public String StartTime;
    public String EndTime;
    public String StudentName;
}
