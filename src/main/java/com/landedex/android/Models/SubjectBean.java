/*
 * Holds one subject as nine public strings that also have getters and setters, so a value can be
 * read or changed either directly or through the accessors with the same effect.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class SubjectBean implements Serializable {

    public String SubjectID;
    public String SubjectName;
    /**
     * A string, not a boolean, so callers compare its text to decide whether the subject is
     * optional.
     */
    public String IsOptionalsubject;
    public String GroupID;
    public String Status;
    public String OpType;
    /**
     * MainSubID is stored as given; nothing here links a subject to its main subject.
     */
    public String MainSubID;
    /**
     * SubSubjectCount is text, so arithmetic needs Integer.parseInt first, which throws on null or
     * non-digit values.
     */
    public String SubSubjectCount;
    public String EducationLevelID;

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getIsOptionalsubject() {
        return IsOptionalsubject;
    }

    public void setIsOptionalsubject(String isOptionalsubject) {
        IsOptionalsubject = isOptionalsubject;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getOpType() {
        return OpType;
    }

    public void setOpType(String opType) {
        OpType = opType;
    }

    public String getMainSubID() {
        return MainSubID;
    }

    public void setMainSubID(String mainSubID) {
        MainSubID = mainSubID;
    }

    public String getSubSubjectCount() {
        return SubSubjectCount;
    }

    public void setSubSubjectCount(String subSubjectCount) {
        SubSubjectCount = subSubjectCount;
    }

    public String getEducationLevelID() {
        return EducationLevelID;
    }

    public void setEducationLevelID(String educationLevelID) {
        EducationLevelID = educationLevelID;
    }
}
