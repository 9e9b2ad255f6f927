/*
 * Holds one recording's details as public fields with no accessors.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class RecordingModel implements Serializable {
    public String RecID;
    public String Thumbnail;
    public String PlaybackURL;
    public String MeetingID;
    public String RecordingState;
    /**
     * An int, so it is 0 until assigned.
     */
    public  int RawRecordingSize;

}
