// Stand-in for the school's backend: vehicles, routes, stops, passengers and the live-position service.
package com.landedex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.landedex.backend.Ctx.*;

final class Transport {
    static void reg(Map<String, Backend.H> m) {
        m.put("GetConductorVehicleRoute", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : c.st.where("vehicles", "DriverID", c.uid())) {
                for (JsonObject rt : c.st.where("routes", "VehicleID", s(v, "VehicleID"))) {
                    l.add(add(pick(rt, "VehicleRouteID", "VehicleID", "RouteName"), o("Vehicle", s(v, "VehicleNumber") + " (" + s(v, "RegistrationNumber") + ")",
                            "IsCompleted", state(c, s(rt, "VehicleRouteID")))));
                }
            }
            JsonObject res = l.isEmpty() ? r(404, "No vehicle assigned") : list(l);
            res.addProperty("Data", l.isEmpty() ? "0-0" : or(s(c.user, "Interval"), "10000") + "-" + or(s(c.user, "TrackMode"), "1"));
            return res;
        });
        m.put("GetRouteStoppages", c -> {
            if (c.role.equals("4")) {
                String rid = s(c.stu(c.s("ID")), "VehicleRouteID");
                JsonObject res = list(state(c, rid).equals("1") ? stops(c, rid) : Collections.emptyList());
                JsonObject d = c.usr(s(c.st.get("vehicles", "VehicleID", s(c.st.get("routes", "VehicleRouteID", rid), "VehicleID")), "DriverID"));
                res.add("Data", o("EmployeeName", s(d, "FullName"), "MobileNumber", s(d, "MobileNumber"), "Photo", userPhoto(d), "RefreshTime", 10));
                return res;
            }
            String rid = c.s("ID");
            if (c.st.get("routes", "VehicleRouteID", rid) == null) {
                String vid = rid;
                rid = "";
                for (JsonObject rt : c.st.where("routes", "VehicleID", vid)) {
                    if (rid.isEmpty() || state(c, s(rt, "VehicleRouteID")).equals("1")) rid = s(rt, "VehicleRouteID");
                }
            }
            return list(stops(c, rid));
        });
        m.put("UpdateStop", c -> {
            if (c.st.get("stopsDone", "Date", today().toString(), "VehicleRouteID", c.s("VehicleRouteID"), "StopID", c.s("StopID")) == null) {
                c.st.add("stopsDone", null, o("Date", today().toString(), "VehicleRouteID", c.s("VehicleRouteID"), "StopID", c.s("StopID"), "Time", hm()));
            }
            return ok("Stop updated");
        });
        m.put("UpdateVehicleLocation", c -> {
            List<JsonObject> old = c.st.where("positions", "VehicleID", c.s("VehicleID"));
            if (old.size() > 1) c.st.table("positions").remove(old.get(0));
            c.st.add("positions", null, o("VehicleID", c.s("VehicleID"), "Latitude", c.s("Latitude"), "Longitude", c.s("Longitude"), "Angle", c.s("Angle"),
                    "Time", System.currentTimeMillis()));
            return ok("OK");
        });
        m.put("GetConductorRoutePassengers", c -> {
            String rid = c.s("ID");
            List<JsonObject> l = map(c.st.where("students", "VehicleRouteID", rid), k -> passenger(c, k, "1", c.stuRow(k, "StudentID", "Name", "Photo")));
            l.addAll(map(c.st.where("users", "VehicleRouteID", rid), u -> passenger(c, u, "2", o("StudentID", s(u, "UserID"), "Name", s(u, "FullName"),
                    "Photo", userPhoto(u)))));
            return list(l);
        });
        m.put("UpdatePassengerAttendance", c -> {
            if (c.st.get("boardings", "Date", today().toString(), "VehicleRouteID", c.s("TRID"), "UType", c.s("UType"), "UID", c.s("UID")) == null) {
                c.st.add("boardings", null, o("Date", today().toString(), "VehicleRouteID", c.s("TRID"), "StopID", c.s("StopID"), "UType", c.s("UType"),
                        "UID", c.s("UID")));
            }
            return ok("Marked boarded");
        });
        m.put("GetVehicleList", c -> list(map(c.st.where("vehicles", "SBranchID", c.branch()), v -> add(pick(v, "VehicleID", "VehicleNumber",
                "RegistrationNumber", "DeviceID", "Token", "Conductor"), o("Driver", c.name(s(v, "DriverID")))))));
        m.put("GetStudentTransportMap", c -> mapData(c, s(c.stu(c.s("ID")), "VehicleRouteID")));
        m.put("GetTeacherTransportMap", c -> mapData(c, s(c.usr(c.s("ID")), "VehicleRouteID")));
        m.put("LiveData", c -> {
            JsonObject v = c.st.get("vehicles", "DeviceID", c.s("deviceId"));
            List<JsonObject> ps = c.st.where("positions", "VehicleID", s(v, "VehicleID"));
            if (v == null || ps.isEmpty()) return o("status", 404, "devices", new JsonArray());
            JsonObject p = ps.get(ps.size() - 1), q = ps.get(0);
            double h = (Store.d(p, "Time") - Store.d(q, "Time")) / 3600000.0, la1 = Math.toRadians(Store.d(q, "Latitude")), la2 = Math.toRadians(Store.d(p, "Latitude"));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                    * Math.pow(Math.sin(Math.toRadians(Store.d(p, "Longitude") - Store.d(q, "Longitude")) / 2), 2);
            JsonArray d = new JsonArray();
            d.add(o("latitude", s(p, "Latitude"), "longitude", s(p, "Longitude"), "address", "", "speedkph", h > 0 ? (int) (12742 * Math.asin(Math.sqrt(a)) / h) : 0,
                    "engineStatus", "ON", "heading", num(Store.d(p, "Angle"))));
            return o("status", 200, "devices", d);
        });
    }

    /** Today's state of a vehicle route: "0" not started, "1" in progress, "2" completed. */
    private static String state(Ctx c, String rid) {
        int done = c.st.where("stopsDone", "Date", today().toString(), "VehicleRouteID", rid).size();
        return done == 0 ? "0" : done >= c.st.where("stops", "VehicleRouteID", rid).size() ? "2" : "1";
    }

    private static List<JsonObject> stops(Ctx c, String rid) {
        List<JsonObject> l = c.st.where("stops", "VehicleRouteID", rid);
        l.sort(byN("SequenceNo"));
        String next = "1";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : l) {
            boolean done = c.st.get("stopsDone", "Date", today().toString(), "VehicleRouteID", rid, "StopID", s(x, "StopID")) != null;
            out.add(add(pick(x, "VehicleRouteID", "StopID", "AreaID", "AreaName", "Latitude", "Longitude", "Time", "TimeR", "HaltDuration", "HaltDurationR",
                    "SequenceNo", "SequenceNoR"), o("IsDone", done ? "2" : next)));
            if (!done) next = "0";
        }
        return out;
    }

    private static JsonObject passenger(Ctx c, JsonObject x, String type, JsonObject who) {
        String rid = s(x, "VehicleRouteID"), id = s(who, "StudentID");
        return add(who, o("VehicleRouteID", rid, "StopID", s(x, "StopID"), "StopName", s(c.st.get("stops", "StopID", s(x, "StopID")), "AreaName"),
                "UType", type, "PType", type.equals("1") ? "Student" : "Staff",
                "Status", c.st.get("boardings", "Date", today().toString(), "VehicleRouteID", rid, "UType", type, "UID", id) == null ? "0" : "1"));
    }

    private static JsonObject mapData(Ctx c, String rid) {
        JsonObject v = c.st.get("vehicles", "VehicleID", s(c.st.get("routes", "VehicleRouteID", rid), "VehicleID"));
        if (v == null) return data(o("Token", "", "DeviceID", "No vehicle assigned", "Stops", new JsonArray()));
        return data(o("Token", s(v, "Token"), "DeviceID", s(v, "DeviceID"), "Stops", arr(map(c.st.where("stops", "VehicleRouteID", rid),
                x -> pick(x, "StopID", "AreaID", "VehicleRouteID", "AreaName", "Latitude", "Longitude")))));
    }
}
