// Stand-in for the school's backend: classes, subjects, student and employee attendance.
package com.landedex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.landedex.backend.Ctx.*;

final class Classes {
    static void reg(Map<String, Backend.H> m) {
        m.put("GetClassList", c -> {
            List<String> ids = c.st.where("sections", "ClassTeacherID", c.uid()).stream().map(x -> s(x, "SectionID")).collect(Collectors.toList());
            if (ids.isEmpty()) ids = c.teachSecs(c.uid());
            String t = today().toString();
            return list(map(ids, id -> c.secRow(c.sec(id), c.closed(c.secBranch(id), today()) ? "-1"
                    : c.st.where("attendance", "Date", t).stream().anyMatch(a -> s(c.stu(s(a, "StudentID")), "SectionID").equals(id)) ? "0" : "1")));
        });
        Backend.H teaching = c -> list(map(c.teachSecs(c.uid()), id -> c.secRow(c.sec(id), "1")));
        m.put("GetClassListForSubject", teaching);
        m.put("GetTeacherTeachingClassesSections", teaching);
        m.put("GetTeacherSubjectsOnClassSection", c -> list(c.subjRows(c.s("SectionID"), c.uid())));
        m.put("GetClassSections", c -> list(map(c.branchSecs(c.branch()), x -> c.secRow(x, "1"))));
        m.put("GetSubjects", c -> list404(c.subjRows(s(c.stu(c.s("ID2")), "SectionID"), null)));
        m.put("GetClassSectionAttendance", c -> list(map(c.st.where("students", "SectionID", c.s("SectionID")), k -> {
            JsonObject a = c.st.get("attendance", "StudentID", s(k, "StudentID"), "Date", today().toString()), lv = c.leaveOn("Student", s(k, "StudentID"), today());
            return add(c.stuRow(k, "StudentID", "StudentSID", "Name", "RollNo", "Gender", "Photo"), o("LeaveID", lv == null ? "0" : s(lv, "LeaveID"),
                    "Status", a != null ? num(Store.d(a, "Status")) : lv != null ? "-1" : "1", "IsExist", a != null ? "1" : "0"));
        })));
        m.put("UpdateStudentAttandance", c -> {
            for (JsonElement e : c.b.getAsJsonArray("StudentAttandances")) {
                String id = s(e.getAsJsonObject(), "StudentID");
                c.st.remove("attendance", "StudentID", id, "Date", today().toString());
                c.st.add("attendance", null, o("StudentID", id, "Date", today().toString(), "Status", Store.d(e.getAsJsonObject(), "Status")));
            }
            return ok("Attendance saved");
        });
        m.put("GetAttendance", c -> {
            JsonObject k = c.stu(c.s("ID"));
            YearMonth ym = YearMonth.of(c.i("Year"), c.i("Month"));
            if (k == null || ym.isAfter(YearMonth.now())) return r(404, "No data found");
            String br = c.secBranch(s(k, "SectionID"));
            List<JsonObject> l = new ArrayList<>();
            LocalDate end = ym.equals(YearMonth.now()) ? today() : ym.atEndOfMonth();
            for (LocalDate d = ym.atDay(1); !d.isAfter(end); d = d.plusDays(1)) {
                String st = c.stuStatus(k, d);
                l.add(o("DayID", String.valueOf(d.getDayOfMonth()), "Status", d.getDayOfWeek() == DayOfWeek.SUNDAY ? "-2" : c.holiday(br, d) ? "2" : st == null ? "3" : st));
            }
            return list(l);
        });
        m.put("GetTeachers", c -> list(map(c.st.where("users", "EmployeeType", "1", "SBranchID", c.branch()), Classes::emp)));
        m.put("GetEmployeeTypes", c -> list(map(c.st.table("employeeTypes"), t -> add(pick(t, "EmployeeTypeID", "EmployeeTypeName"),
                o("EmployeeCount", String.valueOf(c.st.where("users", "EmployeeType", s(t, "EmployeeTypeID"), "SBranchID", c.branch()).size()))))));
        m.put("GetEmployeeAttandance", c -> data(o("EmployeeAttandances", arr(map(c.st.where("users", "EmployeeType", c.s("ID"), "SBranchID", c.branch()), u -> {
            String id = s(u, "UserID"), t = today().toString();
            JsonObject a = c.st.get("empAttendance", "EmployeeID", id, "Date", t), lv = c.leaveOn("Employee", id, today());
            String st = a != null ? num(Store.d(a, "Status")) : lv != null ? "-1" : c.st.get("punches", "EmployeeID", id, "Date", t) != null ? "1"
                    : today().getDayOfWeek() == DayOfWeek.SUNDAY ? "-2" : "3";
            return o("EmployeeID", id, "EmployeeName", s(u, "FullName"), "EmployeeSID", s(u, "EmployeeSID"), "Gender", s(u, "Gender"), "Photo", userPhoto(u),
                    "LeaveID", lv == null ? "0" : s(lv, "LeaveID"), "Status", st, "IsExist", a != null ? "1" : "0");
        })))));
        m.put("UpdateEmployeeAttandance", c -> {
            String d = LocalDate.of(c.i("Year"), c.i("Month"), c.i("Day")).toString();
            for (JsonElement e : c.b.getAsJsonArray("EmployeeAttandances")) {
                JsonObject a = e.getAsJsonObject();
                if (Store.d(a, "Status") == 3) continue;
                c.st.remove("empAttendance", "EmployeeID", s(a, "EmployeeID"), "Date", d);
                c.st.add("empAttendance", null, o("EmployeeID", s(a, "EmployeeID"), "Date", d, "Status", Store.d(a, "Status")));
            }
            return ok("Attendance saved");
        });
        m.put("GetAttandanceStatus", c -> punches(c, ""));
        m.put("UpdateAttandance", c -> {
            int n = c.st.where("punches", "EmployeeID", c.uid(), "Date", today().toString()).size();
            if (n >= 2) {
                JsonObject res = punches(c, "");
                res.addProperty("Code", 400);
                res.addProperty("Message", "Attendance already marked for today");
                return res;
            }
            c.st.add("punches", null, o("EmployeeID", c.uid(), "Date", today().toString(), "serial_no", String.valueOf(n + 1), "logdatetime", now() + ".000000",
                    "AttandanceType", "Mobile", "Longitude", c.s("Longitude"), "Latitude", c.s("Latitude"), "Location", c.s("Location"), "UUID", c.uuid,
                    "Status", "1", "Comment", "", "InOut", n == 0 ? "0" : "1"));
            return punches(c, n == 0 ? "Punched in" : "Punched out");
        });
    }

    static JsonObject emp(JsonObject u) {
        return o("EmployeeID", s(u, "UserID"), "EmployeeName", s(u, "FullName"), "EmployeeType", s(u, "EmployeeType"), "EmployeeSID", s(u, "EmployeeSID"), "Status", "1");
    }

    private static JsonObject punches(Ctx c, String msg) {
        List<JsonObject> l = c.st.where("punches", "EmployeeID", c.uid(), "Date", today().toString());
        l.sort(byN("serial_no"));
        JsonObject res = list(map(l, x -> pick(x, "EmployeeID", "serial_no", "logdatetime", "AttandanceType", "Longitude", "Latitude", "Location", "UUID",
                "Status", "Comment", "InOut")));
        res.addProperty("Message", msg);
        return res;
    }
}
