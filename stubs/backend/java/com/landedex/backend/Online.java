// Stand-in for the school's backend: online classes and their room page, staff meetings, videos.
package com.landedex.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.landedex.backend.Ctx.*;

final class Online {
    /** The URL CommonWebView compares to leave a class room. */
    static final String LEAVE = "https://identity.example/b";

    static void reg(Map<String, Backend.H> m) {
        m.put("GetOnlineClassSchedules", c -> classes(c, x -> s(x, "TeacherID").equals(c.uid())));
        m.put("StartOnlineClass", c -> {
            JsonObject x = c.st.get("onlineClasses", "OCID", c.s("ID"));
            if (x == null) return r(404, "Class not found");
            x.addProperty("Status", "1");
            return data(new JsonPrimitive(room(c, c.s("ID"))));
        });
        m.put("EndOnlineClass", c -> {
            JsonObject x = c.st.get("onlineClasses", "OCID", c.s("OCID"));
            if (x == null) return ok("");
            x.addProperty("Status", "2");
            for (JsonObject a : c.st.where("attendees", "OCID", c.s("OCID"), "EndTime", "")) a.addProperty("EndTime", hm());
            return ok("Class ended");
        });
        m.put("GetOnlineClassList", c -> {
            if (!c.role.equals("4")) return classes(c, x -> s(x, "SBranchID").equals(c.branch()));
            JsonObject k = c.stu(c.s("ID"));
            Set<String> secs = (k != null ? Collections.singletonList(k) : c.children()).stream().map(x -> s(x, "SectionID")).collect(Collectors.toSet());
            return classes(c, x -> secs.contains(s(x, "SectionID")));
        });
        m.put("JoinOnlineClass", c -> {
            JsonObject x = c.st.get("onlineClasses", "OCID", c.s("OCID")), k = c.stu(c.s("ID"));
            if (x == null || !s(x, "Status").equals("1")) return r(400, "Class has not started");
            c.st.add("attendees", null, o("OCID", c.s("OCID"), "StudentID", k == null ? c.uid() : s(k, "StudentID"),
                    "StudentName", k == null ? s(c.user, "FullName") : s(k, "Name"), "StartTime", hm(), "EndTime", ""));
            return data(new JsonPrimitive(room(c, c.s("OCID"))));
        });
        m.put("LeaveOnlineClass", c -> {
            String who = c.stu(c.s("ID")) == null ? c.uid() : c.s("ID");
            for (JsonObject a : c.st.where("attendees", "OCID", c.s("ID2"), "StudentID", who, "EndTime", "")) a.addProperty("EndTime", hm());
            return ok("");
        });
        m.put("GetOnlineClassAttendees", c -> list404(map(c.st.where("attendees", "OCID", c.s("OCID")), a -> pick(a, "StudentID", "StudentName", "StartTime", "EndTime"))));
        m.put("GetTeacherOnlineClassesSections", c -> list(map(c.role.equals("3") ? map(c.teachSecs(c.uid()), c::sec) : c.branchSecs(c.branch()), x -> c.secRow(x, "1"))));
        m.put("GetTeacherSubjectsOnlineClassSection", c -> list(c.subjRows(c.s("SectionID"), c.role.equals("3") ? c.uid() : null)));
        m.put("ScheduleOnlineClassV2", c -> {
            LocalTime a = time(c.s("StartTime")), e = time(c.s("EndTime"));
            LocalDate d = date(c.s("ClassDate"));
            if (a == null || e == null || d == null || !e.isAfter(a)) return r(400, "End time must be after start time");
            String tid = c.role.equals("3") ? c.uid() : s(c.st.get("timetable", "SectionID", c.s("SectionID"), "SubjectID", c.s("SubjectID")), "TeacherID");
            JsonObject x = c.st.add("onlineClasses", "OCID", o("TeacherID", tid, "ClassDate", d.toString(), "Status", "0", "SBranchID", c.secBranch(c.s("SectionID"))));
            set(x, c, "SectionID", "SubjectID", "StartTime", "EndTime");
            return ok("Class scheduled");
        });
        m.put("GetOnlineMeetings", c -> {
            List<JsonObject> l = c.st.where("meetings", "SBranchID", c.branch());
            l.sort(by("MeetingDate").thenComparing(byN("MeetingID")).reversed());
            JsonObject res = list(map(l, x -> add(pick(x, "MeetingID", "MeetingTitle", "StartTime", "EndTime", "Status"), o("MeetingDate", iso(s(x, "MeetingDate")),
                    "JitsiMeetingID", "sm-" + s(x, "MeetingID")))));
            res.addProperty("Data", c.base + "OnlineClass/Room/");
            return res;
        });
        m.put("ScheduleOnlineMeeting", c -> {
            JsonObject x = c.st.add("meetings", "MeetingID", o("MeetingDate", dateOr(c.s("MeetingDate")).toString(), "Status", "0", "SBranchID", c.branch()));
            set(x, c, "MeetingTitle", "StartTime", "EndTime");
            return ok("Meeting scheduled");
        });
        m.put("UpdateOnlineMeeting", c -> {
            JsonObject x = c.st.get("meetings", "MeetingID", c.s("MeetingID"));
            if (x == null) return r(404, "Meeting not found");
            set(x, c, "Status");
            return ok("");
        });
        m.put("GetYouTubeVideos", c -> {
            String sec = c.role.equals("4") ? s(c.stu(c.s("StudentID")), "SectionID") : c.s("SectionID");
            List<JsonObject> l = c.st.where("videos", "SectionID", sec, "SubjectID", c.s("SubjectID"));
            l.sort(byN("SequenceNo"));
            return list404(map(l, x -> add(pick(x, "VideoID", "Title", "Description", "YouTubeID", "SequenceNo", "TeacherID"), o("VideoDate", iso(s(x, "VideoDate"))))));
        });
        m.put("DeleteYouTubeVideo", c -> {
            if (c.st.get("videos", "VideoID", c.s("VideoID"), "TeacherID", c.uid()) == null) return r(400, "Only the author may delete this video");
            c.st.remove("videos", "VideoID", c.s("VideoID"));
            return ok("Deleted");
        });
        m.put("AddYouTubeVideo", c -> {
            JsonObject x = c.st.add("videos", "VideoID", o("TeacherID", c.uid(), "VideoDate", today().toString()));
            set(x, c, "ClassID", "SectionID", "SubjectID", "Title", "Description", "YouTubeID", "SequenceNo");
            return data("Video added", new JsonPrimitive(s(x, "VideoID")));
        });
    }

    private static JsonObject classes(Ctx c, Predicate<JsonObject> keep) {
        String d = dateOr(c.s("RDate")).toString();
        List<JsonObject> l = c.st.where("onlineClasses", "ClassDate", d);
        l.removeIf(keep.negate());
        l.sort(byN("OCID"));
        JsonObject res = list(map(l, x -> {
            JsonObject sec = c.sec(s(x, "SectionID"));
            return add(pick(x, "OCID", "StartTime", "EndTime", "SectionID", "SubjectID", "Status"), o("ClassDate", iso(s(x, "ClassDate")),
                    "ClassSection", s(c.cls(s(sec, "ClassID")), "ClassName") + "-" + s(sec, "SectionName"), "SubjectName", c.subj(s(x, "SubjectID")),
                    "TeacherName", c.name(s(x, "TeacherID")), "MeetingID", "oc-" + s(x, "OCID"), "Recordings", arr(c.st.where("recordings", "OCID", s(x, "OCID")))));
        }));
        res.addProperty("Data", c.base + "OnlineClass/Room/");
        return res;
    }

    private static String room(Ctx c, String ocid) {
        return c.base + "OnlineClass/Room/" + ocid + "?u=" + c.uuid;
    }

    private static LocalTime time(String v) {
        try {
            return LocalTime.parse(v.trim().toUpperCase(Locale.ENGLISH), DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
        } catch (Exception e) {
            return null;
        }
    }

    /** The room page of a class ("5" or "oc-5") or a staff meeting ("sm-3"): who is present and a link that leaves. */
    static String room(Store st, String id) {
        JsonObject m = id.startsWith("sm-") ? st.get("meetings", "MeetingID", id.substring(3)) : null;
        JsonObject x = st.get("onlineClasses", "OCID", id.replace("oc-", ""));
        if (m == null && x == null) return null;
        StringBuilder h = new StringBuilder("<html><body><h2>").append(m != null ? s(m, "MeetingTitle") : "Class " + id.replace("oc-", "")
                + ": " + s(st.get("subjects", "SubjectID", s(x, "SubjectID")), "SubjectName")).append("</h2><ul>");
        if (x != null) for (JsonObject a : st.where("attendees", "OCID", s(x, "OCID"), "EndTime", "")) h.append("<li>").append(s(a, "StudentName")).append("</li>");
        return h.append("</ul><a id=\"leave\" href=\"").append(LEAVE).append("\">Leave</a></body></html>").toString();
    }
}
