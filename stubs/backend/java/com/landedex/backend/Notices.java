// Stand-in for the school's backend: notices, holidays, events, and the timetable with substitutions.
package com.landedex.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.landedex.backend.Ctx.*;

final class Notices {
    static void reg(Map<String, Backend.H> m) {
        m.put("GetNotices", c -> {
            Set<String> kc = c.kidClasses();
            List<JsonObject> l = c.st.where("notices", "SBranchID", c.branch());
            l.removeIf(n -> day(n, "NoticeEndDate").isBefore(today()) || !sees(c, c.role, n, kc));
            l.sort(by("NoticeStartDate").thenComparing(byN("NoticeID")).reversed());
            return list404(map(l, n -> add(pick(n, "NoticeID", "NoticeTitle", "NoticeDescription", "ClassNames"),
                    o("Classes", audience(c, n), "NoticeStartDate", iso(s(n, "NoticeStartDate"))))));
        });
        m.put("InsertUpdateNotice", c -> {
            boolean isNew = Store.n(c.b, "NoticeID") == 0;
            JsonObject n = isNew ? c.st.add("notices", "NoticeID", new JsonObject()) : c.st.get("notices", "NoticeID", c.s("NoticeID"));
            if (n == null) return r(404, "Notice not found");
            set(n, c, "NoticeTitle", "NoticeDescription", "ApplicableFor", "IsApproved");
            add(n, o("NoticeStartDate", dateOr(c.s("NoticeStartDate")).toString(), "NoticeEndDate", dateOr(c.s("NoticeEndDate")).toString(),
                    "SBranchID", c.branch(), "Classes", c.s("ClassesIncludedIDs"), "ClassNames", c.classNames(c.s("ClassesIncludedIDs"))));
            for (JsonObject u : c.st.where("users", "SBranchID", c.branch())) {
                Set<String> kc = c.st.where("students", "ParentID", s(u, "UserID")).stream().map(k -> s(c.sec(s(k, "SectionID")), "ClassID")).collect(Collectors.toSet());
                if (!s(u, "RoleID").matches("|0|8|9") && sees(c, s(u, "RoleID"), n, kc)) c.notify(s(u, "UserID"), "Notice", s(n, "NoticeTitle"));
            }
            return ok(isNew ? "Notice added" : "Notice updated");
        });
        m.put("GetHolidays", c -> {
            List<JsonObject> l = c.st.where("holidays", "SBranchID", c.branch());
            l.removeIf(h -> day(h, "EndDate").isBefore(ses()) || !day(h, "StartDate").isBefore(ses().plusYears(1)));
            l.sort(by("StartDate"));
            return list404(map(l, h -> add(pick(h, "Title", "HolidayTypeName", "HolidayDescription", "DayDuration"), o("StartDate", iso(s(h, "StartDate")),
                    "EndDate", iso(s(h, "EndDate")), "Days", String.valueOf(ChronoUnit.DAYS.between(day(h, "StartDate"), day(h, "EndDate")) + 1)))));
        });
        m.put("GetEventCalendar", c -> data(o("Events", arr(events(c, c.branch(), c.kidClasses())))));
        m.put("GetTeacherEventCalendar", c -> list(events(c, s(c.user, "SBranchID"), null)));
        m.put("GetSchoolEvents", c -> data(o("Events", arr(events(c, c.branch(), null)))));
        m.put("GetEventTypesClass", c -> data(o("EventTypes", arr(map(c.st.where("eventTypes", "SBranchID", c.branch()), t -> add(pick(t, "ID", "Name", "SBranchID"),
                o("Count", String.valueOf(c.st.where("events", "EventTypeID", s(t, "ID")).size()), "OpType", "0")))),
                "Classes", arr(map(c.st.where("classes", "SBranchID", c.branch()), x -> add(pick(x, "ClassID", "ClassName"), o("Status", "1")))))));
        m.put("InsertUpdateEvent", c -> {
            boolean isNew = Store.n(c.b, "id") == 0;
            JsonObject e = isNew ? c.st.add("events", "EventID", new JsonObject()) : c.st.get("events", "EventID", c.s("id"));
            if (e == null) return r(404, "Event not found");
            LocalDate a = dateOr(c.s("start")), b = date(c.s("end"));
            set(e, c, "Description", "EventTypeID", "ClassesIncluded", "IsApproved");
            add(e, o("Title", c.s("title"), "StartDate", a.toString(), "EndDate", (b == null ? a : b).toString(), "SBranchID", c.branch()));
            return ok(isNew ? "Event added" : "Event updated");
        });
        m.put("GetDayPeriods", c -> {
            if (!c.role.equals("4")) return periods(c.periods(c.dayDate(c.i("DayID")), p -> s(p, "TeacherID").equals(c.uid())));
            JsonObject k = c.stu(c.s("ID"));
            return periods(k == null ? Collections.emptyList() : c.periods(c.dayDate(c.i("DayID")), p -> s(p, "SectionID").equals(s(k, "SectionID"))));
        });
        m.put("GetClassDayPeriods", c -> periods(c.periods(c.dayDate(c.i("DayID")), p -> s(p, "SectionID").equals(c.s("ID")))));
        m.put("GetTeacherDayPeriods", c -> periods(c.periods(c.dayDate(c.i("DayID")), p -> s(p, "TeacherID").equals(c.s("ID")))));
        m.put("GetTeacherSubstitutionDetails", c -> {
            Set<String> busy = c.periods(c.dayDate(c.i("DayID")), p -> s(p, "PeriodID").equals(c.s("PeriodID"))).stream().map(p -> s(p, "TeacherID"))
                    .collect(Collectors.toSet());
            List<JsonObject> free = c.st.where("users", "EmployeeType", "1", "SBranchID", c.branch());
            free.removeIf(u -> busy.contains(s(u, "UserID")) || s(u, "UserID").equals(c.s("TeacherID")));
            return data(o("Subjects", arr(map(c.subjRows(c.s("SectionID"), null), x -> o("SubjectID", s(x, "ID"), "SubjectName", s(x, "Name"),
                    "IsOptionalsubject", "0", "Status", "1", "GroupID", "0", "OpType", "0", "MainSubID", "0", "SubSubjectCount", "0",
                    "EducationLevelID", c.s("EducationLevelID")))), "Teachers", arr(map(free, Classes::emp))));
        });
        m.put("UpdateTeacherSubstitution", c -> {
            LocalDate d = date(c.s("FromDate"));
            if (d == null) return r(400, "Invalid date");
            if (!c.periods(d, p -> s(p, "PeriodID").equals(c.s("PeriodID")) && s(p, "TeacherID").equals(c.s("ReplacingTeacherID"))
                    && !s(p, "SectionID").equals(c.s("SectionID"))).isEmpty()) return r(400, "The teacher is busy in this period");
            c.st.remove("substitutions", "Date", d.toString(), "PeriodID", c.s("PeriodID"), "SectionID", c.s("SectionID"));
            JsonObject x = c.st.add("substitutions", "SubstitutionID", o("Date", d.toString(), "SubjectID", or(c.s("NewSubjectID"), c.s("SubjectID"))));
            set(x, c, "PeriodID", "SectionID", "DayID", "ReplacedTeacherID", "ReplacingTeacherID");
            return ok("Substitution saved");
        });
    }

    /** What a reader sees as a notice's classes: Staff, Everyone (all classes) or the class names. */
    private static String audience(Ctx c, JsonObject n) {
        String names = c.classNames(s(n, "Classes")), af = s(n, "ApplicableFor");
        return af.equals("1") ? "Staff" : af.equals("0") && names.equals("All Classes") ? "Everyone" : names;
    }

    /** Notice audience: principals all; parents ApplicableFor 0/3 for their children's classes; staff 0/1. */
    private static boolean sees(Ctx c, String role, JsonObject n, Set<String> kidClasses) {
        String af = s(n, "ApplicableFor");
        if (role.matches("0|8|9")) return true;
        if (role.equals("4")) return af.matches("0|3") && c.forClasses(s(n, "Classes"), kidClasses);
        return af.matches("0|1");
    }

    private static List<JsonObject> events(Ctx c, String br, Set<String> classes) {
        YearMonth ym = YearMonth.of(c.i("Year"), c.i("Month"));
        List<JsonObject> l = c.st.where("events", "SBranchID", br);
        l.removeIf(e -> day(e, "StartDate").isAfter(ym.atEndOfMonth()) || day(e, "EndDate").isBefore(ym.atDay(1))
                || classes != null && !c.forClasses(s(e, "ClassesIncluded"), classes));
        l.sort(by("StartDate"));
        return map(l, e -> {
            JsonObject t = c.st.get("eventTypes", "ID", s(e, "EventTypeID"));
            return add(pick(e, "Title", "Description"), o("StartDate", iso(s(e, "StartDate")), "EndDate", iso(s(e, "EndDate")),
                    "Year", s(e, "StartDate").substring(0, 4), "Month", String.valueOf(day(e, "StartDate").getMonthValue()),
                    "ClassNames", c.classNames(s(e, "ClassesIncluded")), "EventTypeName", s(t, "Name"), "textColor", or(s(t, "textColor"), "#FFFFFF"),
                    "backgroundColor", or(s(t, "backgroundColor"), "#2980B9")));
        });
    }

    private static JsonObject periods(List<JsonObject> l) {
        return data(o("Periods", arr(l)));
    }
}
