/*
 * Holds one vehicle route assignment: route and vehicle IDs, vehicle, route name and a completion
 * flag, all strings. IsCompleted has no accessor and is read through its public field.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class ConductorRouteModel implements Serializable {

    public String VehicleRouteID;
    public String Vehicle;
    public String VehicleID;
    public String RouteName;
    public String IsCompleted;

    public String getRouteName() {
        return RouteName;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public String getVehicleRouteID() {
        return VehicleRouteID;
    }

    public void setVehicleRouteID(String vehicleRouteID) {
        VehicleRouteID = vehicleRouteID;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }
}
