package com.landedex.android.Models;

import java.io.Serializable;

/**
 * Holds one subject, class, section and period choice as IDs plus display names.
 * AddBlackBoardDetailsActivity receives it under "data".
 */
public class BlackBoardSelectionBean implements Serializable {

    public String SubjectID;
    public String SubjectName;
    public String ClassID;
    public String ClassName;
    public String SectionID;
    public String SectionName;
    public String PeriodID;
    public String PeriodName;
}
