/*
 * Draws one month as a calendar grid that can carry coloured attendance marks. The constructor
 * builds all views once: a title, seven weekday labels and six rows of seven day cells. updateView
 * only rewrites their text, colours and backgrounds and hides the rows the month doesn't reach.
 * The mark methods store a colour under a date key and redraw. setCalendar and setShortWeekDays
 * only change state, so the caller has to call updateView after them.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid (Sunday first) with a month/year title and a weekday header. Each day can carry one
 * mark, a coloured circle per attendance status; marks outside the shown month are kept but not
 * drawn.
 */
public class RobotoCalendarView extends LinearLayout {

    /**
     * mark stores these colour values themselves, and updateView compares a stored value with
     * NOT_MARKED_COLOR to choose a ring instead of a filled circle.
     */
    public static final int PRESENT_COLOR = Color.parseColor("#4CAF50");
    public static final int ABSENT_COLOR = Color.parseColor("#F44336");
    public static final int LEAVE_COLOR = Color.parseColor("#FF9800");
    public static final int HALFDAY_COLOR = Color.parseColor("#2196F3");
    public static final int DECLARED_HOLIDAY_COLOR = Color.parseColor("#9C27B0");
    public static final int HOLIDAY_COLOR = Color.parseColor("#607D8B");
    public static final int NOT_MARKED_COLOR = Color.parseColor("#9E9E9E");

    private final TextView title;
    private final TextView[] weekDays = new TextView[7];
    private final LinearLayout[] rows = new LinearLayout[6];
    /**
     * 6 rows × 7 = 42 cells is enough for any month: a 31-day month whose first day falls on a
     * Saturday (offset 6) needs 37 cells.
     */
    private final TextView[] days = new TextView[42];
    /**
     * A date maps to one key, so a second mark on the same day replaces the first. Marks stay in
     * place when the month changes.
     */
    private final Map<String, Integer> marks = new HashMap<>();
    private Calendar calendar = Calendar.getInstance();
    private boolean shortWeekDays;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, pad, pad, pad);
        addView(title);
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDays[i] = new TextView(context);
            weekDays[i].setGravity(Gravity.CENTER);
            weekDays[i].setTypeface(Typeface.DEFAULT_BOLD);
            weekDays[i].setPadding(0, pad, 0, pad);
            header.addView(weekDays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        int size = dp(36);
        for (int r = 0; r < 6; r++) {
            rows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                FrameLayout cell = new FrameLayout(context);
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                cell.addView(day, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                days[r * 7 + c] = day;
                // Each cell takes an equal share of the row's width; its height is the 36dp day
                // circle plus 4dp.
                rows[r].addView(cell, new LayoutParams(0, size + dp(4), 1));
            }
            addView(rows[r]);
        }
        // Draws the current month at once, since no marks exist yet.
        updateView();
    }

    public void setCalendar(Calendar calendar) {
        // The clone means later changes to the caller's Calendar don't move this view.
        this.calendar = (Calendar) calendar.clone();
    }

    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
    }

    public void showDateTitle(boolean show) {
        title.setVisibility(show ? VISIBLE : GONE);
    }

    public void clearCalendar() {
        marks.clear();
        updateView();
    }

    public void markDayAsPresent(Calendar day) {
        mark(day, PRESENT_COLOR);
    }

    public void markDayAsSelectedDay(Calendar day) {
        // This uses the same colour as an absence, so the two look the same.
        mark(day, ABSENT_COLOR);
    }

    public void markDayAsLeave(Calendar day) {
        mark(day, LEAVE_COLOR);
    }

    public void markDayAsHalfday(Calendar day) {
        mark(day, HALFDAY_COLOR);
    }

    public void markDayAsDeclaredHoliday(Calendar day) {
        mark(day, DECLARED_HOLIDAY_COLOR);
    }

    public void markDayAsHoliday(Calendar day) {
        mark(day, HOLIDAY_COLOR);
    }

    public void markCircleImage2(Calendar day) {
        mark(day, NOT_MARKED_COLOR);
    }

    /**
     * Redraws the title, weekday names and the day cells of the current month with their marks.
     */
    public void updateView() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));
        // The short weekday array is indexed by the Calendar day constants and its index 0 is
        // unused, so SUNDAY + i runs from Sunday to Saturday.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            String name = names[Calendar.SUNDAY + i];
            // Short mode keeps only the first letter; otherwise the name is shown in upper case.
            weekDays[i].setText(shortWeekDays ? name.substring(0, 1) : name.toUpperCase(Locale.getDefault()));
        }
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The number of blank cells before day 1: for a month starting on a Wednesday, 4 − 1 = 3,
        // so cell 3 shows "1".
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int max = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days.length; i++) {
            TextView day = days[i];
            int d = i - offset + 1;
            // Cells are reused from month to month, so each one is reset before any mark is
            // applied.
            day.setBackground(null);
            day.setTextColor(Color.DKGRAY);
            day.setTypeface(Typeface.DEFAULT);
            if (d < 1 || d > max) {
                day.setText("");
                continue;
            }
            day.setText(String.valueOf(d));
            // first is reused to build each shown day's key; only its day field changes.
            first.set(Calendar.DAY_OF_MONTH, d);
            Integer color = marks.get(key(first));
            if (color != null) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                // Days not marked get a ring; every other status a filled circle.
                if (color == NOT_MARKED_COLOR) {
                    circle.setStroke(dp(2), color);
                    day.setTextColor(color);
                } else {
                    circle.setColor(color);
                    day.setTextColor(Color.WHITE);
                }
                day.setTypeface(Typeface.DEFAULT_BOLD);
                day.setBackground(circle);
            }
        }
        for (int r = 0; r < rows.length; r++) {
            // A row is shown only if its first cell lies before offset + max. With offset 3 and 28
            // days there are 31 cells, so rows 0–4 show (20 < 31, 28 < 31) and row 5 is hidden.
            rows[r].setVisibility(r * 7 < offset + max ? VISIBLE : GONE);
        }
    }

    private void mark(Calendar day, int color) {
        marks.put(key(day), color);
        updateView();
    }

    private static String key(Calendar day) {
        // Uses Calendar's zero-based month, so this key matches only other keys made by this
        // method.
        return day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
