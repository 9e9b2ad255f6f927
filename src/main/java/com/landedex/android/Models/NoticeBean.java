/*
 * Holds one notice as six strings with plain getters and setters; only ClassNames starts as an
 * empty string, the rest are null until set.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    String NoticeID;
    String NoticeTitle;
    String NoticeDescription;
    String NoticeStartDate;
    /**
     * Classes and ClassNames are separate fields with no link in this class; setting one never
     * changes the other.
     */
    String Classes;
    /**
     * Defaults to an empty string, so reading it before setClassNames gives "" rather than null.
     */
    String ClassNames = "";

    public String getClasses() {
        return Classes;
    }

    public String getClassNames() {
        return ClassNames;
    }

    public void setClassNames(String classNames) {
        ClassNames = classNames;
    }

    public void setClasses(String classes) {
        Classes = classes;
    }

    public String getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getNoticeDescription() {
        return NoticeDescription;
    }

    public void setNoticeDescription(String noticeDescription) {
        NoticeDescription = noticeDescription;
    }

    public String getNoticeStartDate() {
        return NoticeStartDate;
    }

    public void setNoticeStartDate(String noticeStartDate) {
        NoticeStartDate = noticeStartDate;
    }
}
