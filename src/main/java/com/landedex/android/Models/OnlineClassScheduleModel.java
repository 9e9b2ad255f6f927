/*
 * Holds one scheduled online class as public string fields read and written directly, with no
 * accessors.
 */
package com.landedex.android.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineClassScheduleModel implements Serializable {
    public String OCID;
    public String ClassSection;
    public String ClassDate;
    public String EndTime;
    public String SubjectName;
    public String StartTime;
    public String Status;
    public String TeacherName;
    public String MeetingID;
    public String SectionID;
    public String SubjectID;

    /**
     * Starts empty, so callers can add recordings without a null check.
     */
    public ArrayList<RecordingModel> models = new ArrayList<>();

}
