// Stand-in for the school's backend: assignments and responses, blackboard, parent diary, uploaded files.
package com.landedex.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.landedex.backend.Ctx.*;

final class Homework {
    private static final String[] TEXT = {"Pending", "Submitted", "Skipped", "Accepted", "Rejected"};
    private static final String[] COLOR = {"#E67E22", "#2980B9", "#7F8C8D", "#27AE60", "#E74C3C"};
    private static final String RESP = "Attachments/AssignmentResponses/", BB = "Attachments/BlackBoard/";

    static void reg(Map<String, Backend.H> m) {
        m.put("GetAssignments", c -> list404(map(sorted(c.st.where("assignments", "SectionID", c.s("SectionID"), "SubjectID", c.s("SubjectID"))), a -> asg(c, a))));
        m.put("DeleteAssignment", c -> {
            if (c.st.get("assignments", "ID", c.s("ID"), "TeacherID", c.uid()) == null) return r(400, "Only the author may delete this assignment");
            for (JsonObject x : c.st.where("responses", "AssignmentID", c.s("ID"))) c.st.table("files").removeIf(f -> s(f, "Path").startsWith(RESP + s(x, "AssResponseID") + "_"));
            c.st.table("files").removeIf(f -> s(f, "Path").startsWith("Attachments/Assignments/" + c.s("ID") + "_"));
            c.st.remove("responses", "AssignmentID", c.s("ID"));
            c.st.remove("assignments", "ID", c.s("ID"));
            return ok("Assignment deleted");
        });
        // With no subject (ID2), the child's homework of every subject
        m.put("GetHomeWork", c -> list404(map(sorted(c.st.where("assignments", "SectionID", s(c.stu(c.s("ID")), "SectionID")).stream()
                .filter(a -> c.s("ID2").isEmpty() || s(a, "SubjectID").equals(c.s("ID2"))).collect(Collectors.toList())), a -> {
            int st = (int) Store.n(c.st.get("responses", "AssignmentID", s(a, "ID"), "StudentID", c.s("ID")), "Status");
            return add(asg(c, a), o("StatusText", TEXT[st], "StatusColor", COLOR[st]));
        })));
        m.put("GetAssignmentResponse", c -> {
            JsonObject x = c.st.get("responses", "AssignmentID", c.s("ID2"), "StudentID", c.s("ID"));
            return x == null ? r(404, "No response yet") : data(add(resp(c, x), o("BasePath", RESP)));
        });
        m.put("GetAssignmentSubmissions", c -> data(o("BasePath", RESP, "Submissions", arr(map(c.st.where("responses", "AssignmentID", c.s("ID")), x -> resp(c, x))))));
        m.put("SubmitAssignmentResponse", c -> {
            JsonObject x = c.st.get("responses", "AssignmentID", c.s("AssignmentID"), "StudentID", c.s("StudentID"));
            if (x == null) x = c.st.add("responses", "AssResponseID", o("AssignmentID", c.s("AssignmentID"), "StudentID", c.s("StudentID")));
            set(x, c, "Description", "Reason", "Status");
            add(x, o("Attachments", String.join(",", ids(c.s("Attachments"))), "SubmissionDate", now(), "Grade", "", "Marks", "", "Comments", ""));
            return data(c.s("Status").equals("2") ? "Skipped" : "Submitted", new JsonPrimitive(s(x, "AssResponseID")));
        });
        m.put("UploadAttachment", c -> {
            JsonObject x = c.st.get("responses", "AssResponseID", c.s("ID"));
            for (Object[] f : c.files) {
                c.save(RESP + c.s("ID") + "_" + f[0], (byte[]) f[1]);
                List<String> l = ids(s(x, "Attachments"));
                if (x != null && !l.contains((String) f[0])) x.addProperty("Attachments", String.join(",", l) + (l.isEmpty() ? "" : ",") + f[0]);
            }
            return ok("Uploaded");
        });
        m.put("UpdateAssSubmissionStatus", c -> {
            JsonObject x = c.st.get("responses", "AssResponseID", c.s("AssResponseID"));
            if (x == null) return r(404, "Response not found");
            set(x, c, "Status", "Comments", "Grade", "Marks");
            return ok("Feedback saved");
        });
        m.put("AddFile", c -> {
            String id = c.s("ID"), name = "";
            for (Object[] f : c.files) {
                name = (String) f[0];
                if (c.s("Type").equalsIgnoreCase("BlackBoard")) {
                    if (!c.s("filename").isEmpty()) {
                        c.st.remove("bbImages", "BlackBoardID", id, "Photo", c.s("filename"));
                        c.st.remove("files", "Path", BB + c.s("filename"));
                    }
                    c.save(BB + id + "_" + name, (byte[]) f[1]);
                    c.st.add("bbImages", "BBMIID", o("BlackBoardID", id, "Detail", c.s("Detail"), "Photo", id + "_" + name));
                } else {
                    c.save("Attachments/Assignments/" + id + "_" + name, (byte[]) f[1]);
                    JsonObject a = c.st.get("assignments", "ID", id);
                    List<String> l = ids(s(a, "Attachments").replace(';', ','));
                    if (a != null && !l.contains(name)) a.addProperty("Attachments", String.join(";", l) + (l.isEmpty() ? "" : ";") + name);
                }
            }
            return data("Uploaded", new JsonPrimitive(name));
        });
        m.put("AddAssignment", c -> {
            JsonObject a = c.st.add("assignments", "ID", o("TeacherID", c.uid(), "TaskType", or(c.s("TaskType"), "1"), "OperationDate", now(),
                    "StartDate", dateOr(c.s("StartDate")).toString(), "EndDate", dateOr(c.s("EndDate")).toString(), "Attachments", ""));
            set(a, c, "ClassID", "SectionID", "SubjectID", "Title", "Detail");
            return data("Assignment added", new JsonPrimitive(s(a, "ID")));
        });
        m.put("GetBlackBoardSelectionList", c -> data(add(head(c, null), o("SelectionList", arr(map(c.periods(dateOr(c.s("EntryDate")),
                p -> s(p, "TeacherID").equals(c.uid())), p -> add(pick(p, "ClassID", "SectionID", "SubjectID", "PeriodID", "ClassName", "SectionName",
                "SubjectName"), o("PeriodName", s(p, "Name")))))))));
        m.put("GetBlackBoardEntriesList", c -> {
            List<JsonObject> l = c.st.where("blackboard", "TeacherID", c.uid(), "BDate", dateOr(c.s("EntryDate")).toString(), "PeriodID", c.s("PeriodID"),
                    "SectionID", c.s("SectionID"));
            return data(add(head(c, l.isEmpty() ? null : l.get(0)), o("BlackBoardEntries", arr(map(l, e -> entry(c, e))))));
        });
        m.put("DeleteBlackBoardEntry", c -> {
            for (JsonObject i : c.st.where("bbImages", "BlackBoardID", c.s("BlackBoardID"))) c.st.remove("files", "Path", BB + s(i, "Photo"));
            c.st.remove("bbImages", "BlackBoardID", c.s("BlackBoardID"));
            c.st.remove("blackboard", "BlackBoardID", c.s("BlackBoardID"));
            return ok("Deleted");
        });
        m.put("GetBlackBoardDetails", c -> {
            JsonObject e = c.st.get("blackboard", "BlackBoardID", c.s("BlackBoardID"));
            if (e == null) return r(404, "No data found");
            JsonObject sec = c.sec(s(e, "SectionID"));
            return data(add(add(head(c, e), entry(c, e)), o("SectionName", s(sec, "SectionName"), "ClassName", s(c.cls(s(sec, "ClassID")), "ClassName"),
                    "TeacherName", c.name(s(e, "TeacherID")), "BBImages", arr(map(c.st.where("bbImages", "BlackBoardID", s(e, "BlackBoardID")),
                            i -> pick(i, "BBMIID", "Detail", "Photo"))))));
        });
        m.put("DeleteBlackBoardImage", c -> {
            c.st.remove("files", "Path", BB + s(c.st.get("bbImages", "BBMIID", c.s("BBMIID")), "Photo"));
            c.st.remove("bbImages", "BBMIID", c.s("BBMIID"));
            return ok("Deleted");
        });
        m.put("GetBlackBoardList", c -> {
            List<JsonObject> l = c.st.where("blackboard", "SectionID", s(c.stu(c.s("ID")), "SectionID"));
            l.removeIf(e -> !c.s("ID2").isEmpty() && !c.s("ID2").equals(s(e, "SubjectID")));
            l.sort(by("BDate").thenComparing(byN("BlackBoardID")).reversed());
            l = l.subList(0, Math.min(50, l.size()));
            return data(add(head(c, l.isEmpty() ? null : l.get(0)), o("BlackBoardEntries", arr(map(l, e -> entry(c, e))))));
        });
        m.put("AddBlackBoardEntry", c -> {
            JsonObject e = c.st.add("blackboard", "BlackBoardID", o("TeacherID", c.uid(), "BDate", dateOr(c.s("EntryDate")).toString()));
            set(e, c, "ClassID", "SectionID", "SubjectID", "PeriodID", "Title");
            return data("Entry added", new JsonPrimitive(s(e, "BlackBoardID")));
        });
        m.put("GetParentDiary", c -> {
            JsonObject one = c.stu(c.s("ID"));
            List<JsonObject> kids = one != null && s(one, "ParentID").equals(c.uid()) ? Collections.singletonList(one) : c.children();
            return list404(diary(c, c.st.table("diary").stream().filter(d -> kids.stream().anyMatch(k -> s(k, "SectionID").equals(s(d, "SectionID"))
                    && (s(d, "StudentID").isEmpty() || s(d, "StudentID").equals(s(k, "StudentID"))))).collect(Collectors.toList())));
        });
        m.put("GetTeacherParentDiaryList", c -> {
            List<JsonObject> l = c.st.where("diary", "SectionID", c.s("SectionID"));
            l.removeIf(d -> !c.s("SubjectID").isEmpty() && !c.s("SubjectID").equals(s(d, "SubjectID")));
            return list404(diary(c, l));
        });
        m.put("DeleteParentDiaryEntry", c -> {
            if (c.st.get("diary", "PBID", c.s("ID"), "TeacherID", c.uid()) == null) return r(400, "Only the author may delete this entry");
            c.st.remove("diary", "PBID", c.s("ID"));
            return ok("Deleted");
        });
        m.put("AddParentDiaryEntry", c -> {
            JsonObject d = c.st.add("diary", "PBID", o("TeacherID", c.uid(), "PBDate", dateOr(c.s("PBDate")).toString(), "EntryDate", now()));
            set(d, c, "ClassID", "SectionID", "SubjectID", "StudentID", "Title", "Description");
            return data("Diary entry added", new JsonPrimitive(s(d, "PBID")));
        });
    }

    private static List<JsonObject> sorted(List<JsonObject> l) {
        l.sort(by("OperationDate").thenComparing(byN("ID")).reversed());
        return l;
    }

    private static JsonObject asg(Ctx c, JsonObject a) {
        return add(pick(a, "ID", "Title", "Detail", "TaskType", "OperationDate", "Attachments"), o("TeacherName", c.name(s(a, "TeacherID")),
                "SubjectName", c.subj(s(a, "SubjectID")), "StudentName", "", "StartDate", iso(s(a, "StartDate")), "EndDate", iso(s(a, "EndDate")),
                "Submissions", String.valueOf(c.st.where("responses", "AssignmentID", s(a, "ID")).size())));
    }

    private static JsonObject resp(Ctx c, JsonObject x) {
        int st = (int) Store.n(x, "Status");
        return add(pick(x, "AssResponseID", "AssignmentID", "StudentID", "Description", "Reason", "Attachments", "SubmissionDate", "Status", "Grade", "Marks",
                "Comments"), add(c.stuRow(c.stu(s(x, "StudentID")), "StudentName", "Photo"), o("StatusText", TEXT[st], "StatusColor", COLOR[st])));
    }

    private static JsonObject head(Ctx c, JsonObject e) {
        JsonObject h = o("ImageBaseURL", BB, "SBranchID", e == null ? s(c.user, "SBranchID") : c.secBranch(s(e, "SectionID")),
                "EntryDate", e == null ? "" : iso(s(e, "BDate")));
        for (String k : new String[]{"BlackBoardID", "TeacherID", "ClassID", "SectionID", "PeriodID"}) h.addProperty(k, e == null ? "0" : s(e, k));
        if (e != null) h.addProperty("ClassID", s(c.sec(s(e, "SectionID")), "ClassID"));
        return h;
    }

    private static JsonObject entry(Ctx c, JsonObject e) {
        List<JsonObject> img = c.st.where("bbImages", "BlackBoardID", s(e, "BlackBoardID"));
        return add(pick(e, "BlackBoardID", "TeacherID", "Title", "SubjectID", "SectionID", "PeriodID"), o("ClassID", s(c.sec(s(e, "SectionID")), "ClassID"),
                "PeriodName", s(c.st.get("periods", "PeriodID", s(e, "PeriodID")), "Name"), "Images", img.isEmpty() ? "" : s(img.get(0), "Photo"),
                "BDate", iso(s(e, "BDate"))));
    }

    private static List<JsonObject> diary(Ctx c, List<JsonObject> l) {
        l.sort(by("PBDate").thenComparing(byN("PBID")).reversed());
        return map(l, d -> add(pick(d, "PBID", "Title", "Description", "EntryDate"), o("TeacherName", c.name(s(d, "TeacherID")),
                "StudentName", s(c.stu(s(d, "StudentID")), "Name"), "SubjectName", c.subj(s(d, "SubjectID")), "PBDate", iso(s(d, "PBDate")))));
    }
}
