/*
 * Shows a student's scheduled online classes, with each row holding the subject, teacher, time
 * range, the date part of ClassDate and numbered recording links. Status "1" shows a green Join
 * button whose taps go to the Onclick listener with the row position, while status "0" or "2"
 * hides it. Tapping a recording opens CommonWebActivity from the host activity, passing the
 * recording's playback URL and the class OCID. The static extractYTId helper pulls a video id out
 * of a YouTube-style link.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Models.OnlineClassScheduleModel;
import com.landedex.android.Models.RecordingModel;
import com.landedex.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineClassStudentScheduleAdapter extends RecyclerView.Adapter<OnlineClassStudentScheduleAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;

    Onclick listner;

    Resources r;

    ArrayList<OnlineClassScheduleModel> data;
    Activity activity;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public OnlineClassStudentScheduleAdapter(Activity mContext, ArrayList<OnlineClassScheduleModel> data) {
        this.data = data;
        this.activity = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder reads context for the Join colour; a holder is always created before it
        // is bound, so the field is set by then.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.onlinestundentclassscheduleadapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        try {
            // The position is captured for the Join listener; any exception during the bind, such
            // as a null Status or ClassDate, is printed by the catch below.
            final int position = holder.getAdapterPosition();
            OnlineClassScheduleModel model = data.get(position);
            if (model != null) {
                holder.subjectname.setText(model.SubjectName);
                holder.time.setText(model.StartTime + " - " + model.EndTime);

                // Keeps the text before the first "T", so "yyyy-MM-ddTHH:mm:ss" shows
                // "yyyy-MM-dd".
                String[] split = model.ClassDate.split("T");
                holder.datetv.setText(split[0]);

                // Only status "1" shows the Join button, tinted green; "0" and "2" hide it.
                if (model.Status.equalsIgnoreCase("0") || model.Status.equalsIgnoreCase("2")) {
                    holder.joinlay.setVisibility(View.GONE);
                } else if (model.Status.equalsIgnoreCase("1")) {
                    holder.joinlay.setVisibility(View.VISIBLE);
                    holder.btntxt.setText("Join");
                    holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                }
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps, and a hidden button gets none.
                holder.joinlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                holder.teachername.setText(model.TeacherName);

                // Recording links are rebuilt on every bind from this class's recording list and
                // OCID.
                addRecordings(holder.recordinglay, model.models, model.OCID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one recordinglay row per recording, labelled "Recording 1", "Recording 2" and so on in
     * list order.
     */
    private void addRecordings(LinearLayout recordinglay, ArrayList<RecordingModel> models, String OCID) {
        // Holders are reused, so the previous class's links are removed before new ones are added;
        // otherwise they would accumulate.
        recordinglay.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final View viewToAdd = activity.getLayoutInflater().inflate(R.layout.recordinglay, null, false);
            final TextView recordingtxt = viewToAdd.findViewById(R.id.recordingtxt);
            recordingtxt.setText("Recording " + (i + 1));
            // The listener needs an effectively final copy of the loop index.
            final int finalI = i;
            recordingtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("url", models.get(finalI).PlaybackURL);
                    intent.putExtra("OCID", OCID);
                    // Request code 100 routes the result back to the host activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 100);
                }
            });
            recordinglay.addView(viewToAdd);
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
     * Holds the row's views, looked up once when the layout is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teachername;
        TextView datetv;
        TextView time;
        TextView subjectname;
        TextView btntxt;
        RelativeLayout joinlay;
        LinearLayout recordinglay;

        LinearLayout mainlay;

        public ViewHolder(View v) {
            super(v);
            recordinglay = v.findViewById(R.id.recordinglay);
            teachername = v.findViewById(R.id.teachername);
            btntxt = v.findViewById(R.id.btntxt);
            datetv = v.findViewById(R.id.datetv);
            time = v.findViewById(R.id.time);
            joinlay = v.findViewById(R.id.joinlay);
            subjectname = v.findViewById(R.id.subjectname);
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
        return position;
    }

    /**
     * Receives the tapped Join view and the row position.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }
}
