/*
 * Lists subjects as tappable rows, each showing a SubjectBean's subject name, and reports a tap on
 * the row's main layout to the Onclick listener with the row's position. The list given to the
 * constructor is read directly for both the count and the binding, so changes to it show up after
 * the adapter is notified. The static extractYTId helper is independent of the adapter's state and
 * returns the video id from a YouTube-style URL, or null.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.SubjectBean;
import com.landedex.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineClassStudentsSubjectAdapter extends RecyclerView.Adapter<OnlineClassStudentsSubjectAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;


    Onclick listner;

    Resources r;

    ArrayList<SubjectBean> data;
    Activity activity;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public OnlineClassStudentsSubjectAdapter(Activity mContext, ArrayList<SubjectBean> data) {
        this.data = data;
        this.activity = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources and inflater are captured from the parent here, so they are only set
        // once the first row is created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.onlineclasssubjectsadapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        try {
            // The position is captured for the click listener; a failed lookup or a null subject
            // name is printed by the catch below.
            final int position = holder.getAdapterPosition();
            SubjectBean model = data.get(position);
            if (model != null) {
                holder.title.setText(model.getSubjectName());

                // The listener field is read at tap time, so a listener set after binding still
                // receives the tap.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    /**
     * Holds the title and main layout, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        LinearLayout mainlay;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            mainlay = v.findViewById(R.id.mainlay);
        }
    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids shift when rows move.
        return position;
    }

    /**
     * Receives the tapped main layout and the row position.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }
}
