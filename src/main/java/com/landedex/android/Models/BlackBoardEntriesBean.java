package com.landedex.android.Models;

import java.io.Serializable;

/**
 * Holds one blackboard entry row: IDs, title, period name, image list and date, all as strings.
 */
public class BlackBoardEntriesBean implements Serializable {

    public String BlackBoardID;
    public String TeacherID;
    public String Title;
    public String SubjectID;
    public String PeriodName;
    public String ClassID;
    public String SectionID;
    public String PeriodID;
    public String Images;
    public String BDate;
}
