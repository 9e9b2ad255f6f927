/*
 * Holds one passenger entry on a vehicle route as nine strings with getters and setters that store
 * and return values unchanged, all null until set.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class Routepassengermodel implements Serializable {

    String Photo;
    String Name;
    String PType;
    String StopName;
    String Status;
    String UType;
    String VehicleRouteID;
    /**
     * StopID and StopName are stored apart, so a caller that changes one must set the other to
     * keep them matching.
     */
    String StopID;
    String StudentID;

    public String getStopID() {
        return StopID;
    }

    public void setStopID(String stopID) {
        StopID = stopID;
    }

    public String getVehicleRouteID() {
        return VehicleRouteID;
    }

    public void setVehicleRouteID(String vehicleRouteID) {
        VehicleRouteID = vehicleRouteID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPType() {
        return PType;
    }

    /**
     * The parameter shares the field's name, so this. is required here and in setUType; without it
     * the field would stay unchanged.
     */
    public void setPType(String PType) {
        this.PType = PType;
    }

    public String getStopName() {
        return StopName;
    }

    public void setStopName(String stopName) {
        StopName = stopName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUType() {
        return UType;
    }

    public void setUType(String UType) {
        this.UType = UType;
    }

}
