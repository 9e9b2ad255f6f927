// Stand-in for the school's backend: login, sessions, profile, menus, branches, error reports, notifications.
package com.landedex.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.landedex.backend.Ctx.*;

final class Auth {
    private static final SecureRandom RND = new SecureRandom();

    static String md5(String v) throws Exception {
        return pad(new BigInteger(1, MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))).toString(16));
    }

    static String page(Store st, String id) {
        JsonObject m = st.get("menus", "MenuID", id);
        return m == null ? null : "<html><body><h2>" + s(m, "MenuTitle") + "</h2><p>" + s(m, "Body") + "</p></body></html>";
    }

    static void reg(Map<String, Backend.H> m) {
        m.put("GetLoginDynamicSalt", c -> {
            String salt = String.format("%012x", RND.nextLong() >>> 16);
            c.st.remove("salts", "UUID", c.uuid);
            c.st.add("salts", null, o("UUID", c.uuid, "Salt", salt));
            return new JsonPrimitive(salt);
        });
        m.put("Login", c -> {
            JsonObject u = c.st.get("users", "UserName", c.s("username")), salt = c.st.get("salts", "UUID", c.uuid);
            if (u == null || c.s("username").isEmpty() || salt == null || !md5(s(u, "Hash") + s(salt, "Salt")).equals(c.s("password"))) {
                return r(401, "Invalid user name or password");
            }
            c.st.remove("salts", "UUID", c.uuid);
            c.st.remove("sessions", "UUID", c.uuid);
            c.st.add("sessions", null, o("UUID", c.uuid, "UserID", s(u, "UserID")));
            u.addProperty("DeviceToken", c.s("deviceToken"));
            return data("Login successful", add(pick(u, "UserID", "RoleID", "MobileNumber", "UserName", "EmailID", "FullName", "UserImage", "SBranchID"),
                    pick(c.st.get("branches", "SBranchID", s(u, "SBranchID")), "BranchName", "BranchSchoolName", "BranchLogo")));
        });
        m.put("Logout", c -> {
            if (c.user != null) c.user.addProperty("DeviceToken", "");
            c.st.remove("sessions", "UUID", c.uuid);
            return ok("Logged out");
        });
        m.put("ForgotPassword", c -> {
            LocalDate dob = date(c.s("DOB"));
            for (JsonObject u : c.st.where("users", "MobileNumber", c.s("MobileNumber"))) {
                boolean match = dob != null && dob.equals(day(u, "DOB"));
                for (JsonObject k : c.st.where("students", "ParentID", s(u, "UserID"))) match |= dob != null && dob.equals(day(k, "DateOfBirth"));
                if (!match || !c.s("UserID").isEmpty() && !c.s("UserID").equals(s(u, "UserName"))) continue;
                c.st.remove("resets", "UserID", s(u, "UserID"));
                c.st.add("resets", null, o("UserID", s(u, "UserID"), "Until", System.currentTimeMillis() + 900000));
                return data("Verified", o("ID", s(u, "UserID"), "UserType", s(u, "RoleID"), "Name", s(u, "FullName"), "UserID", s(u, "UserName")));
            }
            return r(404, "No matching account");
        });
        m.put("UpdateForgotPassword", c -> {
            JsonObject rs = c.st.get("resets", "UserID", c.s("ID"));
            if (rs == null || Store.d(rs, "Until") < System.currentTimeMillis()) return r(403, "Please verify your details again");
            c.st.remove("resets", "UserID", c.s("ID"));
            c.usr(c.s("ID")).addProperty("Hash", c.s("Password"));
            return ok("Password updated");
        });
        m.put("ChangePassword", c -> {
            if (!pad(c.s("OldPassword")).equals(pad(s(c.user, "Hash")))) return r(403, "Old password is incorrect");
            c.user.addProperty("Hash", c.s("Password"));
            return ok("Password changed");
        });
        m.put("UpdateDetails", c -> {
            set(c.user, c, "EmailID", "MobileNumber");
            return ok("Details updated");
        });
        m.put("GetParentChildList", c -> list(map(c.children(), k -> {
            JsonObject v = c.stuRow(k, "StudentID", "StudentSID", "Name", "RollNo", "Gender", "ClassName", "SectionName", "Photo", "FatherName",
                    "MotherName", "LocationMode", "FathersDOB", "MothersDOB", "DateOfBirth", "DateOfAdmission", "FatherImage", "MotherImage",
                    "FatherEmailID", "FatherMobileNo", "MotherEmailID", "MotherMobileNo", "BloodGroup", "AadharCardNo");
            String at = c.stuStatus(k, today());
            return add(v, o("AttandanceStatus", at == null ? "" : at, "VehicleID", s(c.st.get("routes", "VehicleRouteID", s(k, "VehicleRouteID")), "VehicleID")));
        })));
        m.put("GetMenuList", c -> {
            String id = or(c.s("Id"), s(c.st.table("branches").get(0), "SBranchID"));
            JsonObject br = c.st.get("branches", "SBranchID", id);
            List<JsonObject> l = map(c.st.where("menus", "SBranchID", id), x -> add(pick(x, "MenuID", "MenuName", "MenuTitle", "IsDefault"),
                    o("MenuURL", "App/Menu/" + s(x, "MenuID"), "MenuIcon", "Uploads/Menu/" + s(x, "MenuID") + ".png")));
            JsonObject res = list(l);
            res.addProperty("Data", l.stream().anyMatch(x -> s(x, "IsDefault").equals("1")) ? "0" : "1");
            res.addProperty("IsOnlineClass", or(s(br, "IsOnlineClass"), "0"));
            res.addProperty("IsStaffMeeting", or(s(br, "IsStaffMeeting"), "0"));
            return res;
        });
        m.put("GetBranchList", c -> list(map(c.st.table("branches"), x -> add(pick(x, "SBranchID", "BranchName", "TagLine", "Address", "ContactNo", "EmailID"),
                o("BranchLogo", "Uploads/Branch/" + s(x, "SBranchID") + "_" + s(x, "BranchLogo"))))));
        m.put("GetBranches", c -> list(map(c.role.equals("8") ? c.st.where("branches", "SBranchID", s(c.user, "SBranchID")) : c.st.table("branches"),
                x -> pick(x, "SBranchID", "BranchName"))));
        m.put("ErrorReport", c -> {
            if (c.method.equals("GET")) {
                List<JsonObject> l = new ArrayList<>(c.st.table("errors"));
                Collections.reverse(l);
                return list(l.subList(0, Math.min(50, l.size())));
            }
            c.st.add("errors", null, o("Time", now(), "UUID", c.uuid, "AppName", c.s("AppName"), "Message", c.s("Message")));
            return ok("Saved");
        });
        m.put("GetNotifications", c -> {
            List<JsonObject> l = c.st.where("notifications", "RecieverID", c.uid());
            l.sort(by("NotificationDateTime").thenComparing(byN("NotificationID")).reversed());
            return list404(map(l, x -> pick(x, "NotificationID", "NotificationType", "NotificationText", "NotificationDateTime", "RecieverID")));
        });
    }
}
