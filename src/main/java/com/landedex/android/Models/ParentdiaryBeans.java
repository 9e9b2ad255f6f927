/*
 * Holds one diary entry as strings with getters and setters that store values unchanged; PBID is
 * public and has no accessors, so it is read and written directly.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class ParentdiaryBeans implements Serializable {

    /**
     * PBDate and EntryDate are separate date strings; nothing here relates or parses them.
     */
    String PBDate;
    String TeacherName;
    String StudentName;
    String EntryDate;
    String SubjectName;

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Description and Title are declared between the methods but are ordinary package-private
     * fields like the ones above.
     */
    String Description;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    String Title;

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getPBDate() {
        return PBDate;
    }

    public void setPBDate(String PBDate) {
        this.PBDate = PBDate;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String PBID;

}
