// Stand-in for the HorizontalCalendar library (not served): a horizontal strip of day cells, one per
// date of the range, shown in the RecyclerView with the id given to the Builder. Today starts
// selected; a tap selects a day and calls the listener.
package devs.mulham.horizontalcalendar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * Expands the Builder's start-to-end range into one Calendar per day, stored in dates, and shows
 * them through an inner adapter in a horizontal RecyclerView found under root by id. selected is
 * the index of today, or 0 when today lies outside the range; a tap moves it, rebinds every cell
 * and hands the listener a copy of that day. Each cell is a plain TextView one numberOnScreen-th
 * of the screen wide.
 */
public class HorizontalCalendar {
    private final List<Calendar> dates = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final int numberOnScreen;
    private int selected;
    private HorizontalCalendarListener listener;

    private HorizontalCalendar(Builder builder) {
        numberOnScreen = builder.numberOnScreen;
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) builder.start.clone();
        while (!day.after(builder.end)) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                selected = dates.size();
            }
            dates.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        recyclerView = builder.root.findViewById(builder.viewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new DayAdapter());
        recyclerView.scrollToPosition(Math.max(0, selected - numberOnScreen / 2));
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.listener = listener;
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SimpleDateFormat format = new SimpleDateFormat("EEE\ndd\nMMM", Locale.getDefault());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    parent.getResources().getDisplayMetrics().widthPixels / numberOnScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {
            };
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selected = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDateSelected((Calendar) dates.get(position).clone(), position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            cell.setText(format.format(dates.get(position).getTime()));
            cell.setSelected(position == selected);
            cell.setTextColor(position == selected ? Color.WHITE : Color.DKGRAY);
            cell.setBackgroundColor(position == selected ? Color.DKGRAY : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }
    }

    public static class Builder {
        private final View root;
        private final int viewId;
        private Calendar start;
        private Calendar end;
        private int numberOnScreen = 5;

        public Builder(View root, int viewId) {
            this.root = root;
            this.viewId = viewId;
        }

        public Builder range(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int number) {
            this.numberOnScreen = number;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
