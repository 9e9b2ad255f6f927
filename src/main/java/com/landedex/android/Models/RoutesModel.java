/*
 * Holds one stop on a vehicle route as strings with getters and setters that store and return
 * values unchanged. Time, SequenceNo and HaltDuration each have an R-suffixed twin kept as a
 * separate field with its own accessors, so setting one never alters its twin.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class RoutesModel implements Serializable {
    String VehicleRouteID;
    String StopID;
    String AreaID;
    String AreaName;
    String HaltDuration;
    /**
     * Sequence numbers are strings, so ordering by them as text would place "10" before "2";
     * numeric order needs parsing first.
     */
    String SequenceNo;
    String TimeR;
    String SequenceNoR;
    String Time;
    String HaltDurationR;
    /**
     * Longitude and Latitude are strings, so callers needing numbers must parse them; a null value
     * would make Double.parseDouble throw.
     */
    String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    String Latitude;

    public String getIsDone() {
        return IsDone;
    }

    public void setIsDone(String isDone) {
        IsDone = isDone;
    }

    /**
     * IsDone is text, not a boolean; callers decide which string values mean done.
     */
    String IsDone;

    public String getVehicleRouteID() {
        return VehicleRouteID;
    }

    public void setVehicleRouteID(String vehicleRouteID) {
        VehicleRouteID = vehicleRouteID;
    }

    public String getStopID() {
        return StopID;
    }

    public void setStopID(String stopID) {
        StopID = stopID;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getHaltDuration() {
        return HaltDuration;
    }

    public void setHaltDuration(String haltDuration) {
        HaltDuration = haltDuration;
    }

    public String getHaltDurationR() {
        return HaltDurationR;
    }

    public void setHaltDurationR(String haltDurationR) {
        HaltDurationR = haltDurationR;
    }

    public String getSequenceNo() {
        return SequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        SequenceNo = sequenceNo;
    }

    public String getSequenceNoR() {
        return SequenceNoR;
    }

    public void setSequenceNoR(String sequenceNoR) {
        SequenceNoR = sequenceNoR;
    }

    public String getTimeR() {
        return TimeR;
    }

    public void setTimeR(String timeR) {
        TimeR = timeR;
    }
}
