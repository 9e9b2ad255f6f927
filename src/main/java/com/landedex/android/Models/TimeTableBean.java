/*
 * Holds one timetable entry and can also hold others: timeTableBeen is a list of child
 * TimeTableBean objects, so instances can nest to any depth. Most strings start empty, so reading
 * them before any setter gives "" rather than null, while EducationLevelID, ClassID, SectionID,
 * SubjectID and TeacherID start null. Two boolean flags, expand and selectedday, start false and,
 * being non-transient, are serialized with the rest, child list included.
 */
package com.landedex.android.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeTableBean implements Serializable {
    String PeriodID = "";
    String EducationLevelID;
    String PeriodTypeName = "";
    String EducationLevelName = "";
    String Name = "";
    String StartTime = "";
    String EndTime = "";
    /**
     * Starts as an empty list, so getTimeTableBeen never returns null unless setTimeTableBeen was
     * given null.
     */
    ArrayList<TimeTableBean> timeTableBeen = new ArrayList<>();
    String SubjectName = "";
    String TeacherName = "";
    /**
     * dayname and dayid are lower-case fields with their own accessors; they are independent of
     * Name and PeriodID.
     */
    String dayname = "";
    String dayid = "";
    boolean expand = false;
    boolean selectedday = false;
    String ClassID;
    String SectionID;
    String SubjectID;
    /**
     * ClassSection is stored on its own; it is not built from ClassID and SectionID or their
     * names, so callers set it separately.
     */
    String ClassSection = "";
    String TeacherID;

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public String getPeriodTypeName() {
        return PeriodTypeName;
    }

    public void setPeriodTypeName(String periodTypeName) {
        PeriodTypeName = periodTypeName;
    }

    public String getEducationLevelName() {
        return EducationLevelName;
    }

    public void setEducationLevelName(String educationLevelName) {
        EducationLevelName = educationLevelName;
    }

    public String getClassSection() {
        return ClassSection;
    }

    public void setClassSection(String classSection) {
        ClassSection = classSection;
    }

    public String getDayname() {
        return dayname;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getSectionID() {
        return SectionID;
    }

    public void setSectionID(String sectionID) {
        SectionID = sectionID;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public String getPeriodID() {
        return PeriodID;
    }

    public void setPeriodID(String periodID) {
        PeriodID = periodID;
    }

    public String getEducationLevelID() {
        return EducationLevelID;
    }

    public void setEducationLevelID(String educationLevelID) {
        EducationLevelID = educationLevelID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this bean's children.
     */
    public ArrayList<TimeTableBean> getTimeTableBeen() {
        return timeTableBeen;
    }

    /**
     * Replaces the list reference outright; the old list is no longer held, and the caller's list
     * becomes shared with this bean.
     */
    public void setTimeTableBeen(ArrayList<TimeTableBean> timeTableBeen) {
        this.timeTableBeen = timeTableBeen;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getDayid() {
        return dayid;
    }

    public void setDayid(String dayid) {
        this.dayid = dayid;
    }

    public boolean isSelectedday() {
        return selectedday;
    }

    public void setSelectedday(boolean selectedday) {
        this.selectedday = selectedday;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

}
