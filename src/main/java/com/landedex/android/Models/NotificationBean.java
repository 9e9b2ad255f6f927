/*
 * Carries one notification as five strings with getters and setters that store and return values
 * unchanged, all null until set.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class NotificationBean implements Serializable {

    /**
     * Fields are package-private, so code in the same package may read or write them without the
     * accessors.
     */
    String RecieverID;
    String NotificationType;
    String NotificationID;
    String NotificationText;
    /**
     * The date and time stays a string; any parsing or ordering is left to callers.
     */
    String NotificationDateTime;

    public String getRecieverID() {
        return RecieverID;
    }

    public void setRecieverID(String recieverID) {
        RecieverID = recieverID;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getNotificationText() {
        return NotificationText;
    }

    public void setNotificationText(String notificationText) {
        NotificationText = notificationText;
    }

    public String getNotificationDateTime() {
        return NotificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        NotificationDateTime = notificationDateTime;
    }
}
