// Stand-in for the school's backend: fee structure, receipts and collection reports (seeded data only).
package com.landedex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.landedex.backend.Ctx.*;

/** Fee types are monthly amounts per branch; a student's Discount is taken off the first; a payment covers its Months (1-12) of the session. */
final class Fees {
    static void reg(Map<String, Backend.H> m) {
        m.put("GetFees", c -> list(map(c.children(), k -> {
            int n = sessionMonths().size();
            double paid = c.st.where("payments", "StudentID", s(k, "StudentID")).stream().mapToDouble(p -> amount(c, p)).sum();
            return add(c.stuRow(k, "StudentID", "StudentSID", "Name", "RollNo", "Gender", "Photo", "ClassSection", "FatherName", "MotherName", "QuotaName"),
                    o("FeePaymentMode", "1", "FromDate", disp(ses()), "ToDate", disp(ses().plusYears(1).minusDays(1)), "FeeAmount", num(n * gross(c, k)),
                            "Discounts", num(n * Store.d(k, "Discount")), "LateFee", "0", "Paid", num(paid), "PreviousDue", or(s(k, "PreviousDue"), "0")));
        })));
        m.put("GetFeeDetail", c -> {
            JsonObject k = c.stu(c.s("ID"));
            if (k == null || !s(k, "ParentID").equals(c.uid())) return r(404, "No data found");
            List<YearMonth> paidMonths = c.st.where("payments", "StudentID", s(k, "StudentID")).stream().flatMap(p -> months(p).stream()).collect(Collectors.toList());
            JsonArray months = new JsonArray();
            for (YearMonth ym : sessionMonths()) {
                boolean paid = paidMonths.contains(ym);
                List<JsonObject> types = types(c, k), sum = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    double a = Store.d(types.get(i), "Amount"), d = i == 0 ? Store.d(k, "Discount") : 0;
                    sum.add(o("FeeTypeName", s(types.get(i), "FeeTypeName"), "ApplicableFee", num(a), "Discount", num(d), "NetPayable", num(a - d),
                            "PaidAmount", num(paid ? a - d : 0)));
                }
                double g = gross(c, k), d = Store.d(k, "Discount");
                months.add(o("MonthName", ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + ym.getYear(), "FeeMonth", ym.getMonthValue() + "",
                        "FeeYear", ym.getYear() + "", "ApplicableFee", num(g), "Waiver", num(d), "PaymentRecieved", num(paid ? g - d : 0), "Summery", arr(sum)));
            }
            return data(o("Months", months));
        });
        m.put("GetFeeReciepts", c -> {
            List<JsonObject> l = c.st.table("payments").stream().filter(p -> s(c.stu(s(p, "StudentID")), "ParentID").equals(c.uid())).collect(Collectors.toList());
            l.sort(by("PaymentDate").reversed());
            return list(map(l, p -> o("PaymentID", s(p, "PaymentID"), "PayeeName", s(c.stu(s(p, "StudentID")), "Name"), "PaymentAmount", num(amount(c, p)),
                    "PaymentStatus", "1", "PaymentDate", disp(day(p, "PaymentDate")), "PayMonths", payMonths(p))));
        });
        m.put("GetFeeRecieptDetails", c -> {
            JsonObject p = c.st.get("payments", "PaymentID", c.s("ID2")), k = p == null ? null : c.stu(s(p, "StudentID"));
            if (k == null || !s(k, "ParentID").equals(c.uid())) return r(404, "No data found");
            int n = months(p).size();
            List<JsonObject> types = types(c, k), lines = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                double a = Store.d(types.get(i), "Amount") * n, d = i == 0 ? Store.d(k, "Discount") * n : 0;
                lines.add(o("FeeTypeName", s(types.get(i), "FeeTypeName"), "FeeAmount", num(a), "DiscAmt", num(d), "NetApplicablePayment", num(a - d),
                        "PaymentRecieved", num(a - d)));
            }
            return data(add(c.stuRow(k, "Name", "FatherName", "ClassSection"), o("SessionName", sessionName(), "PayMonths", payMonths(p),
                    "PaymentAmount", num(amount(c, p)), "PaymentRecieptNo", String.format("R-%05d", Store.n(p, "PaymentID")), "ApplicableFee", num(amount(c, p)),
                    "PaymentDetails", arr(lines))));
        });
        m.put("GetDashboard", c -> {
            String[] keys = {"DailyFMCollection", "MonthlyFMCollection", "QuarterlyCollection", "AnnualCollection"};
            int[] types = {1, 2, 3, 5};
            JsonObject d = new JsonObject();
            for (int i = 0; i < 4; i++) {
                List<JsonObject> pays = payments(c, period(types[i], quarter(today()), c));
                d.add(keys[i], arr(map(c.st.table("paymentModes"), md -> add(pick(md, "PaymentModeID", "PaymentModeName"), o("Amount",
                        (int) pays.stream().filter(p -> s(p, "FeePaymentMode").equals(s(md, "PaymentModeID"))).mapToDouble(p -> amount(c, p)).sum())))));
            }
            return data(d);
        });
        String[] names = {"GetDailyCollection", "GetMonthlyCollection", "GetQuarterlyCollection", "GetBetweenDatesCollection"};
        for (int i = 0; i < 4; i++) {
            int type = i + 1;
            m.put(names[i], c -> data(o("Report", arr(map(payments(c, period(type == 3 && c.i("QuarterID") == 5 ? 5 : type, c.i("QuarterID"), c)).stream()
                    .filter(p -> c.i("PaymentMode") == 0 || s(p, "FeePaymentMode").equals(c.s("PaymentMode"))).collect(Collectors.toList()),
                    p -> add(pick(p, "FeePaymentMode", "PaymentDate", "CollectedBy"), o("Name", s(c.stu(s(p, "StudentID")), "Name"),
                            "SessionName", sessionName(), "PayMonths", payMonths(p), "PaymentAmount", num(amount(c, p)))))))));
        }
    }

    /** 1 today, 2 this month, 3 quarter q of the session, 4 FromDate..ToDate (d/M/yyyy, empty = today), 5 the session (quarterly report's QuarterID 5). */
    private static Predicate<LocalDate> period(int type, int q, Ctx c) {
        LocalDate t = today(), qs = ses().plusMonths(3L * (q - 1)), from = date(c.s("FromDate"), "d/M/yyyy"), to = date(c.s("ToDate"), "d/M/yyyy");
        LocalDate a = type == 1 ? t : type == 2 ? t.withDayOfMonth(1) : type == 3 ? qs : type == 4 ? (from == null ? t : from) : ses();
        LocalDate b = type == 1 ? t : type == 2 ? t : type == 3 ? qs.plusMonths(3).minusDays(1) : type == 4 ? (to == null ? t : to) : ses().plusYears(1).minusDays(1);
        return d -> !d.isBefore(a) && !d.isAfter(b);
    }

    private static int quarter(LocalDate d) {
        return (int) (ChronoUnit.MONTHS.between(ses(), d) / 3) + 1;
    }

    private static List<JsonObject> payments(Ctx c, Predicate<LocalDate> p) {
        return c.st.table("payments").stream().filter(x -> c.secBranch(s(c.stu(s(x, "StudentID")), "SectionID")).equals(c.branch()) && p.test(day(x, "PaymentDate")))
                .collect(Collectors.toList());
    }

    private static List<JsonObject> types(Ctx c, JsonObject k) {
        return c.st.where("feeTypes", "SBranchID", c.secBranch(s(k, "SectionID")));
    }

    private static double gross(Ctx c, JsonObject k) {
        return types(c, k).stream().mapToDouble(t -> Store.d(t, "Amount")).sum();
    }

    private static double amount(Ctx c, JsonObject p) {
        JsonObject k = c.stu(s(p, "StudentID"));
        return months(p).size() * (gross(c, k) - Store.d(k, "Discount"));
    }

    private static List<YearMonth> months(JsonObject p) {
        return ids(s(p, "Months")).stream().map(Integer::parseInt).map(mo -> YearMonth.of(ses().getYear() + (mo < 4 ? 1 : 0), mo)).collect(Collectors.toList());
    }

    private static List<YearMonth> sessionMonths() {
        List<YearMonth> l = new ArrayList<>();
        for (YearMonth ym = YearMonth.from(ses()); !ym.isAfter(YearMonth.now()); ym = ym.plusMonths(1)) l.add(ym);
        return l;
    }

    private static String payMonths(JsonObject p) {
        return String.join(", ", months(p).stream().map(ym -> ym.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).toArray(String[]::new));
    }

    private static String sessionName() {
        return ses().getYear() + "-" + String.valueOf(ses().getYear() + 1).substring(2);
    }
}
