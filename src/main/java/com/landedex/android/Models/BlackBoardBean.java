package com.landedex.android.Models;

import java.io.Serializable;

/**
 * Holds one blackboard record's IDs, entry date and image base URL as strings.
 */
public class BlackBoardBean implements Serializable {

    public String ImageBaseURL;
    public String BlackBoardID;
    public String TeacherID;
    public String SBranchID;
    public String ClassID;
    public String SectionID;
    public String PeriodID;
    public String EntryDate;
}
