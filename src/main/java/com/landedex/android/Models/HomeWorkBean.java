/*
 * Describes one homework or task entry: title, subject, description, teacher and student names,
 * dates, status display fields and attachments. Attachments arrives as a single string while
 * attach is a list of strings. Nothing in this class fills one from the other, so code that needs
 * individual items must build the list itself through setAttach or getAttach.
 */
package com.landedex.android.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkBean implements Serializable {
    String ID;
    String StudentName;
    String OperationDate;
    String Title;
    String SubjectName;
    String Description;
    String Attachments;
    String TeacherName;

    public String getTitle() {
        return Title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    String StartDate;
    String EndDate;
    /**
     * StatusText, StatusColor, Submissions and TaskType are public with no accessors. StatusColor
     * is text, so turning it into a colour is left to the reader.
     */
    public String StatusText, StatusColor, Submissions;
    public String TaskType;

    /**
     * attach starts as an empty list, so getAttach returns null only after setAttach is given
     * null. getAttach hands out the list itself, so changes a caller makes to it show up here.
     */
    ArrayList<String> attach = new ArrayList<>();


    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getOperationDate() {
        return OperationDate;
    }

    public void setOperationDate(String operationDate) {
        OperationDate = operationDate;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAttachments() {
        return Attachments;
    }

    public ArrayList<String> getAttach() {
        return attach;
    }

    public void setAttach(ArrayList<String> attach) {
        this.attach = attach;
    }


    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
}
