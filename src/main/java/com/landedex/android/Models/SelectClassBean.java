/*
 * Holds one class and section pairing as five strings with plain accessors, plus an isSelected
 * flag that starts false.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class SelectClassBean implements Serializable {
    String ClassID;
    String SectionID;
    String ClassName;
    String SectionName;
    /**
     * Status is free text; this class attaches no meaning to its values.
     */
    String Status;
    /**
     * Not transient, so a serialized copy keeps the selection state alongside the class data.
     */
    boolean isSelected = false;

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

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
