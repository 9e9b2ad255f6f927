/*
 * Holds one tracked position as strings: heading, latitude, longitude and time. The coordinates
 * stay text, so a caller parses them, for example with Double.parseDouble, before using them as
 * numbers.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class TrackInfo implements Serializable {

    public String Heading;
    public String Lat;
    public String Lng;
    public String Time;

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public String getTime() {
        return Time;
    }

    public void setHeading(String heading) {
        Heading = heading;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setTime(String time) {
        Time = time;
    }
}
