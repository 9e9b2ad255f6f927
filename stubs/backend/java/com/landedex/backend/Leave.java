// Stand-in for the school's backend: student and employee leaves (one table, one LeaveID space).
package com.landedex.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.landedex.backend.Ctx.*;

final class Leave {
    private static final String[] TEXT = {"Rejected", "Approved", "Pending"}, COLOR = {"#E74C3C", "#27AE60", "#F39C12"};

    static void reg(Map<String, Backend.H> m) {
        m.put("AddStudentLeave", c -> {
            JsonObject k = c.stu(c.s("StudentID"));
            LocalDate a = date(c.s("StartDate")), e = date(c.s("EndDate"));
            if (k == null || !s(k, "ParentID").equals(c.uid())) return r(400, "Student not found");
            if (a == null || e == null || e.isBefore(a)) return r(400, "End date must not be before start date");
            c.st.add("leaves", "LeaveID", o("ApplicantType", "Student", "ApplicantID", s(k, "StudentID"), "StartDate", a.toString(), "EndDate", e.toString(),
                    "LeaveType", 1, "LeaveTypeID", "0", "LeaveReason", c.s("LeaveReason"), "IsApproved", "2", "SBranchID", c.secBranch(s(k, "SectionID"))));
            return ok("Leave applied");
        });
        m.put("GetStudentLeaves", c -> {
            List<JsonObject> kids = c.children(), l = c.st.where("leaves", "ApplicantType", "Student");
            l.removeIf(x -> c.s("ID").isEmpty() ? kids.stream().noneMatch(k -> s(k, "StudentID").equals(s(x, "ApplicantID"))) : !c.s("ID").equals(s(x, "ApplicantID")));
            return list404(rows(c, l));
        });
        m.put("GetLeaveDetail", c -> list(map(c.st.table("leaveTypes"), t -> {
            double mo = applied(c, s(t, "LeaveTypeID"), d -> d.getYear() == c.i("Year") && d.getMonthValue() == c.i("Month"));
            double yr = applied(c, s(t, "LeaveTypeID"), d -> d.getYear() == c.i("Year"));
            return o("LeaveTypeID", Store.n(t, "LeaveTypeID"), "LeaveTypeName", s(t, "LeaveTypeName"), "YearlyQuota", Store.n(t, "YearlyQuota"),
                    "MonthlyQuota", Store.n(t, "MonthlyQuota"), "IsSalaryDeduct", Store.n(t, "IsSalaryDeduct"), "YearlyApplied", (long) Math.ceil(yr),
                    "MonthlyApplied", (long) Math.ceil(mo), "Applied", (long) Math.ceil(yr));
        })));
        m.put("ApplyLeave", c -> {
            LocalDate a = date(c.s("StartDate")), e = date(c.s("EndDate"));
            JsonObject t = c.st.get("leaveTypes", "LeaveTypeID", c.s("LeaveTypeApplied"));
            if (t == null || a == null || e == null || e.isBefore(a)) return r(400, "Please check the leave type and dates");
            JsonObject l = o("ApplicantType", "Employee", "ApplicantID", c.uid(), "StartDate", a.toString(), "EndDate", e.toString(), "LeaveType", Math.max(1, c.i("LeaveType")),
                    "LeaveTypeID", s(t, "LeaveTypeID"), "LeaveReason", c.s("LeaveReason"), "IsApproved", "2", "SBranchID", s(c.user, "SBranchID"));
            Predicate<LocalDate> month = d -> YearMonth.from(d).equals(YearMonth.from(a));
            if (applied(c, s(t, "LeaveTypeID"), month) + days(l, month) > Store.d(t, "MonthlyQuota")) return r(400, "Leave quota exceeded for this month");
            c.st.add("leaves", "LeaveID", l);
            return ok("Leave applied");
        });
        m.put("GetTeacherLeaves", c -> list404(map(rows(c, c.st.where("leaves", "ApplicantType", "Employee", "ApplicantID", c.uid())),
                x -> add(x, o("Photo", s(c.user, "UserImage"))))));
        m.put("GetLeaveRequests", c -> list404(rows(c, c.st.where("leaves", "SBranchID", c.branch(), "IsApproved", c.s("ID")))));
        m.put("UpdateLeaveStatus", c -> {
            JsonObject l = c.st.get("leaves", "LeaveID", c.s("ID"));
            if (l == null) return r(404, "Leave not found");
            l.addProperty("IsApproved", c.s("Status"));
            String st = c.s("Status").equals("1") ? "approved" : "rejected";
            boolean stu = s(l, "ApplicantType").equals("Student");
            c.notify(stu ? s(c.stu(s(l, "ApplicantID")), "ParentID") : s(l, "ApplicantID"), "Leave", (stu ? s(c.stu(s(l, "ApplicantID")), "Name") + "'s leave" : "Your leave")
                    + " from " + disp(day(l, "StartDate")) + " to " + disp(day(l, "EndDate")) + " has been " + st + ".");
            return ok("Leave " + st);
        });
    }

    /** Days of a leave (half days count 0.5) on the dates that pass. */
    private static double days(JsonObject l, Predicate<LocalDate> p) {
        double n = 0;
        for (LocalDate d = day(l, "StartDate"); !d.isAfter(day(l, "EndDate")); d = d.plusDays(1)) if (p.test(d)) n += Store.n(l, "LeaveType") > 1 ? 0.5 : 1;
        return n;
    }

    private static double applied(Ctx c, String type, Predicate<LocalDate> p) {
        return c.st.where("leaves", "ApplicantType", "Employee", "ApplicantID", c.uid(), "LeaveTypeID", type).stream()
                .filter(l -> !s(l, "IsApproved").equals("0")).mapToDouble(l -> days(l, p)).sum();
    }

    private static List<JsonObject> rows(Ctx c, List<JsonObject> l) {
        l.sort(byN("LeaveID").reversed());
        return map(l, x -> {
            int st = (int) Store.n(x, "IsApproved");
            JsonObject r = add(pick(x, "LeaveID", "LeaveType", "LeaveReason", "IsApproved", "SBranchID", "ApplicantType", "ApplicantID"),
                    o("StartDate", iso(s(x, "StartDate")), "EndDate", iso(s(x, "EndDate")), "StatusText", TEXT[st], "StatusColor", COLOR[st],
                            "LeaveTypeName", or(s(c.st.get("leaveTypes", "LeaveTypeID", s(x, "LeaveTypeID")), "LeaveTypeName"), "Full Day")));
            if (s(x, "ApplicantType").equals("Student")) {
                JsonObject k = c.stu(s(x, "ApplicantID"));
                return add(add(r, c.stuRow(k, "StudentSID", "StudentName", "ClassSection", "RollNo", "Photo")), o("ApplicantName", s(k, "Name")));
            }
            JsonObject u = c.usr(s(x, "ApplicantID"));
            return add(r, o("EmployeeSID", s(u, "EmployeeSID"), "EmployeeName", s(u, "FullName"), "ApplicantName", s(u, "FullName"), "Gender", s(u, "Gender"),
                    "Photo", userPhoto(u)));
        });
    }
}
