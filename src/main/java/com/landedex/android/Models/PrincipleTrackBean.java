/*
 * Holds one vehicle's tracking details as seven strings, each with a getter and setter that store
 * and return it unchanged, all null until set.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class PrincipleTrackBean implements Serializable {

    String VehicleID;
    /**
     * RegistrationNumber and VehicleNumber are kept separately; setting one leaves the other as it
     * was.
     */
    String RegistrationNumber;
    String DeviceID;
    String Driver;
    String Conductor;
    String VehicleNumber;
    /**
     * Token is stored as given; this class does not check or encode it, and serialization writes
     * it with the rest.
     */
    String Token;

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        RegistrationNumber = registrationNumber;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String driver) {
        Driver = driver;
    }

    public String getConductor() {
        return Conductor;
    }

    public void setConductor(String conductor) {
        Conductor = conductor;
    }
}
