// Stand-in for the school's backend: one request's context and the helpers the handlers share.
package com.landedex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Ctx {
    static final String[] IN = {"yyyy-M-d", "yyyy/M/d", "M/d/yyyy", "d MMM yyyy"};
    final Store st;
    final JsonObject b;
    final String base, method, uuid;
    final List<Object[]> files;
    JsonObject user;
    String role = "";

    Ctx(Store st, JsonObject b, String base, String method, List<Object[]> files) {
        this.st = st;
        this.b = b;
        this.base = base;
        this.method = method;
        this.files = files;
        uuid = s("UUID");
    }

    String s(String k) {
        return Store.s(b, k);
    }

    int i(String k) {
        return (int) Store.n(b, k);
    }

    String uid() {
        return s(user, "UserID");
    }

    /** The SBranchID sent, when the caller may switch branch (roles 9 and 0); else the user's own. */
    String branch() {
        return s("SBranchID").isEmpty() || !(role.equals("9") || role.equals("0")) ? s(user, "SBranchID") : s("SBranchID");
    }

    static JsonObject r(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", msg);
        return o;
    }

    static JsonObject ok(String msg) {
        return r(200, msg);
    }

    static JsonObject list(List<JsonObject> l) {
        JsonObject o = r(200, "");
        o.add("List", arr(l));
        return o;
    }

    static JsonObject list404(List<JsonObject> l) {
        return l.isEmpty() ? r(404, "No data found") : list(l);
    }

    static JsonObject data(String msg, JsonElement d) {
        JsonObject o = r(200, msg);
        o.add("Data", d);
        return o;
    }

    static JsonObject data(JsonElement d) {
        return data("", d);
    }

    static JsonArray arr(Collection<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static <T> List<JsonObject> map(Collection<T> l, Function<T, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return o;
    }

    /** The listed fields of a row, "" for those it lacks. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src != null && src.has(k) && !src.get(k).isJsonNull() ? src.get(k) : new JsonPrimitive(""));
        return o;
    }

    static JsonObject add(JsonObject a, JsonObject b) {
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    static void set(JsonObject row, Ctx c, String... keys) {
        for (String k : keys) row.addProperty(k, c.s(k));
    }

    static String s(JsonObject o, String k) {
        return Store.s(o, k);
    }

    static String or(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String pad(String hex) {
        return String.format("%32s", hex).replace(' ', '0');
    }

    static Comparator<JsonObject> by(String k) {
        return Comparator.comparing((JsonObject r) -> s(r, k));
    }

    static Comparator<JsonObject> byN(String k) {
        return Comparator.comparingLong((JsonObject r) -> Store.n(r, k));
    }

    static List<String> ids(String csv) {
        List<String> l = new ArrayList<>();
        for (String v : csv.split(",")) if (!v.trim().isEmpty()) l.add(v.trim());
        return l;
    }

    /** The backend's day: today, or the date in -Dbackend.today (tests of a working day that fall on a Sunday). */
    static LocalDate today() {
        String d = System.getProperty("backend.today");
        return d == null ? LocalDate.now() : LocalDate.parse(d);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static String hm() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    static String iso(String ymd) {
        return ymd.length() == 10 ? ymd + "T00:00:00" : ymd;
    }

    static String disp(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /** Parses with the given patterns (default: the formats the app sends); null when none fits. */
    static LocalDate date(String v, String... fmts) {
        v = v.trim();
        if (v.matches("\\d{4}-.*T.*")) v = v.substring(0, v.indexOf('T'));
        for (String f : fmts.length > 0 ? fmts : IN) {
            try {
                return LocalDate.parse(v, DateTimeFormatter.ofPattern(f, Locale.ENGLISH));
            } catch (Exception e) {
                // next format
            }
        }
        return null;
    }

    static LocalDate day(JsonObject r, String k) {
        return date(s(r, k));
    }

    static LocalDate dateOr(String v) {
        LocalDate d = date(v);
        return d == null ? today() : d;
    }

    static boolean within(JsonObject r, LocalDate d) {
        return !d.isBefore(day(r, "StartDate")) && !d.isAfter(day(r, "EndDate"));
    }

    /** First day of the school session (April). */
    static LocalDate ses() {
        LocalDate t = today();
        return LocalDate.of(t.getMonthValue() >= 4 ? t.getYear() : t.getYear() - 1, 4, 1);
    }

    JsonObject stu(String id) {
        return st.get("students", "StudentID", id);
    }

    JsonObject sec(String id) {
        return st.get("sections", "SectionID", id);
    }

    JsonObject cls(String id) {
        return st.get("classes", "ClassID", id);
    }

    JsonObject usr(String id) {
        return st.get("users", "UserID", id);
    }

    String name(String userId) {
        return s(usr(userId), "FullName");
    }

    String subj(String id) {
        return s(st.get("subjects", "SubjectID", id), "SubjectName");
    }

    String secBranch(String secId) {
        return s(cls(s(sec(secId), "ClassID")), "SBranchID");
    }

    List<JsonObject> children() {
        return st.where("students", "ParentID", uid());
    }

    Set<String> kidClasses() {
        return children().stream().map(k -> s(sec(s(k, "SectionID")), "ClassID")).collect(Collectors.toSet());
    }

    static String userPhoto(JsonObject u) {
        return "Uploads/Users/" + s(u, "UserID") + "_" + s(u, "UserImage");
    }

    /** A student row with its class, section and photo path added, cut to the listed fields. */
    JsonObject stuRow(JsonObject k, String... keys) {
        JsonObject sec = sec(s(k, "SectionID")), cl = cls(s(sec, "ClassID")), v = k.deepCopy();
        add(v, o("ClassID", s(sec, "ClassID"), "ClassName", s(cl, "ClassName"), "SectionName", s(sec, "SectionName"),
                "ClassSection", s(cl, "ClassName") + "-" + s(sec, "SectionName"), "StudentName", s(k, "Name"),
                "Photo", "Uploads/Students/" + s(k, "StudentID") + ".jpg"));
        return pick(v, keys);
    }

    JsonObject secRow(JsonObject sec, String status) {
        return o("ClassID", s(sec, "ClassID"), "SectionID", s(sec, "SectionID"), "ClassName", s(cls(s(sec, "ClassID")), "ClassName"),
                "SectionName", s(sec, "SectionName"), "Status", status);
    }

    List<JsonObject> branchSecs(String br) {
        return st.table("sections").stream().filter(x -> secBranch(s(x, "SectionID")).equals(br)).collect(Collectors.toList());
    }

    List<String> teachSecs(String tid) {
        return st.where("timetable", "TeacherID", tid).stream().map(t -> s(t, "SectionID")).distinct().collect(Collectors.toList());
    }

    /** Subjects taught in a section, by one teacher when tid is not null. */
    List<JsonObject> subjRows(String secId, String tid) {
        return map(st.where("timetable", "SectionID", secId).stream().filter(t -> tid == null || s(t, "TeacherID").equals(tid))
                .map(t -> s(t, "SubjectID")).distinct().collect(Collectors.toList()), id -> o("ID", id, "Name", subj(id)));
    }

    boolean holiday(String br, LocalDate d) {
        return st.where("holidays", "SBranchID", br).stream().anyMatch(h -> within(h, d));
    }

    boolean closed(String br, LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SUNDAY || holiday(br, d);
    }

    JsonObject leaveOn(String type, String id, LocalDate d) {
        for (JsonObject l : st.where("leaves", "ApplicantType", type, "ApplicantID", id, "IsApproved", "1")) if (within(l, d)) return l;
        return null;
    }

    /** Stored status of a student that day, "-1" for an approved leave, else null. */
    String stuStatus(JsonObject k, LocalDate d) {
        JsonObject a = st.get("attendance", "StudentID", s(k, "StudentID"), "Date", d.toString());
        return a != null ? num(Store.d(a, "Status")) : leaveOn("Student", s(k, "StudentID"), d) != null ? "-1" : null;
    }

    void notify(String to, String type, String text) {
        st.add("notifications", "NotificationID", o("NotificationType", type, "NotificationText", text, "NotificationDateTime", now(), "RecieverID", to));
    }

    String classNames(String csv) {
        List<String> l = ids(csv);
        return l.isEmpty() || l.contains("0") ? "All Classes" : String.join(", ", map(l, this::cls).stream().map(x -> s(x, "ClassName")).toArray(String[]::new));
    }

    boolean forClasses(String csv, Set<String> classes) {
        List<String> l = ids(csv);
        return l.isEmpty() || l.contains("0") || l.stream().anyMatch(classes::contains);
    }

    LocalDate dayDate(int dayId) {
        return today().with(DayOfWeek.MONDAY).plusDays(dayId - 1);
    }

    /** Full timetable rows of the weekday of d, with the substitutions of that date applied. */
    List<JsonObject> periods(LocalDate d, Predicate<JsonObject> keep) {
        String day = String.valueOf(d.getDayOfWeek().getValue());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : st.table("timetable")) {
            if (!s(t, "Days").contains(day)) continue;
            JsonObject sub = st.get("substitutions", "Date", d.toString(), "PeriodID", s(t, "PeriodID"), "SectionID", s(t, "SectionID"));
            JsonObject sec = sec(s(t, "SectionID")), cl = cls(s(sec, "ClassID"));
            String tid = s(sub == null ? t : sub, sub == null ? "TeacherID" : "ReplacingTeacherID"), sid = s(sub == null ? t : sub, "SubjectID");
            JsonObject r = add(pick(st.get("periods", "PeriodID", s(t, "PeriodID")), "PeriodID", "Name", "StartTime", "EndTime"),
                    o("SubjectID", sid, "SubjectName", subj(sid), "TeacherID", tid, "TeacherName", name(tid), "ClassID", s(sec, "ClassID"),
                            "SectionID", s(sec, "SectionID"), "ClassSection", s(cl, "ClassName") + "/" + s(sec, "SectionName"),
                            "ClassName", s(cl, "ClassName"), "SectionName", s(sec, "SectionName"), "EducationLevelID", s(cl, "EducationLevelID"),
                            "EducationLevelName", s(cl, "EducationLevelName"), "PeriodTypeName", sub == null ? or(s(t, "PeriodTypeName"), "Regular") : "-1"));
            if (keep.test(r)) l.add(r);
        }
        l.sort(by("StartTime"));
        return l;
    }

    void save(String path, byte[] data) {
        st.remove("files", "Path", path);
        st.add("files", null, o("Path", path, "Data", Base64.getEncoder().encodeToString(data)));
    }
}
