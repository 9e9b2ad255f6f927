/*
 * Holds one student's submission for an assignment: status fields, grading, text and attachments.
 * The attach list defaults to empty rather than null. Because the bean is Serializable it can be
 * passed between screens.
 */
package com.landedex.android.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class AssignmentSubmitBean implements Serializable {

    public String Comments;
    public String StudentName;
    public String Description;
    public String Grade;
    public String Marks;
    public String Attachments;
    public String AssResponseID;
    public String AssignmentID;
    public String StudentID;
    public String Photo;
    public String SubmissionDate;
    public String Status;
    public String StatusText;
    public String StatusColor;
    public String Reason;
    public String BasePath;
    // Attachments split on ",".
    public ArrayList<String> attach = new ArrayList<>();

    public ArrayList<String> getAttach() {
        return attach;
    }

    public void setAttach(ArrayList<String> attach) {
        // Replaces the list itself, so later changes to the passed list show through this bean.
        this.attach = attach;
    }

    public String getStudentName() {
        return StudentName;
    }
}
