/*
 * Holds one meeting record as nine strings, each read and written through its own getter and
 * setter with no checks, parsing or defaults, so every field is null until its setter runs. Being
 * Serializable, the object can be written whole by Java serialization with all nine fields.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class MeetingModel implements Serializable {
    private String Status;
    /**
     * Date and times are plain strings, so nothing here checks their format or that StartTime
     * comes before EndTime.
     */
    private String MeetingDate;
    private String EndTime;
    private String SBranchID;
    private String MeetingID;
    private String JitsiMeetingID;
    private String StartTime;
    private String UUID;
    private String MeetingTitle;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMeetingDate() {
        return MeetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        MeetingDate = meetingDate;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSBranchID() {
        return SBranchID;
    }

    /**
     * The parameter shares the field's name, so this. is needed here and in setUUID; without it
     * the assignment would only rewrite the parameter and leave the field unchanged.
     */
    public void setSBranchID(String SBranchID) {
        this.SBranchID = SBranchID;
    }

    public String getMeetingID() {
        return MeetingID;
    }

    public void setMeetingID(String meetingID) {
        MeetingID = meetingID;
    }

    public String getJitsiMeetingID() {
        return JitsiMeetingID;
    }

    public void setJitsiMeetingID(String jitsiMeetingID) {
        JitsiMeetingID = jitsiMeetingID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getMeetingTitle() {
        return MeetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        MeetingTitle = meetingTitle;
    }
}
