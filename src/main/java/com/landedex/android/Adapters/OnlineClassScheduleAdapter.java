/*
 * Lists scheduled online classes, filling each row with the subject, class section, time range,
 * the date part of ClassDate and a set of numbered recording links. A status code per class,
 * together with the isPrincipal flag, decides whether the row offers a Start or Join button or a
 * view-attendance link. Taps on either of those are forwarded through the Onclick listener with
 * the row position, while recording taps open CommonWebActivity directly from the host activity.
 * isPrincipal is read at bind time, so setIsPrincipal affects rows bound after it is called. The
 * static extractYTId helper pulls a video id out of a YouTube-style URL.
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

public class OnlineClassScheduleAdapter extends RecyclerView.Adapter<OnlineClassScheduleAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
  /**
   * When true, onBindViewHolder uses the principal's button rules; when false, it uses the other
   * branch.
   */
  boolean isPrincipal=false;
    Onclick listner;

    Resources r;

    ArrayList<OnlineClassScheduleModel> data;
    /**
     * Host activity: addRecordings inflates recording rows with its inflater and starts
     * CommonWebActivity from it, so results return to this activity.
     */
    Activity activity;

    public OnlineClassScheduleAdapter(Activity mContext, ArrayList<OnlineClassScheduleModel> data) {
        this.data = data;
        this.activity = mContext;
    }

    public void setIsPrincipal(boolean isPrincipal) {
        this.isPrincipal = isPrincipal;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder later reads context for colours; RecyclerView creates a holder before
        // binding it, so the field is set by then.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.onlineclassscheduleadapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        try {
            // This position is frozen into the click listeners below, so a tap reports the index
            // the row had when it was last bound.
            final int position = holder.getAdapterPosition();
            OnlineClassScheduleModel model = data.get(position);
            if (model != null) {
                holder.subjectname.setText(model.SubjectName);
                // trim() drops surrounding whitespace; a null ClassSection throws, and the catch
                // at the end of the bind handles it.
                holder.classname.setText(model.ClassSection.trim());
                holder.time.setText(model.StartTime + " - " + model.EndTime);

                // Keeps only the text before the first "T", so "yyyy-MM-ddTHH:mm:ss" shows
                // "yyyy-MM-dd"; a value without a "T" is shown whole.
                String[] split = model.ClassDate.split("T");
                holder.datetv.setText(split[0]);

                // Non-principal rules: status "0" shows a Start button in appcolor, "1" shows a
                // green Join button, and any other status hides the button and shows the
                // attendance link.
                if (!isPrincipal) {
                    if (model.Status.equalsIgnoreCase("0")) {
                        holder.viewattendance.setVisibility(View.GONE);
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Start");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.appcolor));
                    } else if (model.Status.equalsIgnoreCase("1")) {
                        holder.viewattendance.setVisibility(View.GONE);
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Join");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder.viewattendance.setVisibility(View.VISIBLE);
                        holder.joinlay.setVisibility(View.GONE);
                    }

                } else {
                    // Principal rules: "0" and "2" show only the attendance link, and "1" shows
                    // the green Join button.
                    if (model.Status.equalsIgnoreCase("0") || model.Status.equalsIgnoreCase("2")) {
                        holder.joinlay.setVisibility(View.GONE);
                        holder.viewattendance.setVisibility(View.VISIBLE);
                    } else if (model.Status.equalsIgnoreCase("1")) {
                        holder.viewattendance.setVisibility(View.GONE);
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Join");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                    }
                }

                // The button and the attendance link report the same position, so the listener
                // must tell them apart by the view it receives. The listener field is checked at
                // tap time, so a listener set after binding still gets the tap.
                holder.joinlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });

                holder.viewattendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                // The bottom view is shown only under the last row; it is reset on every bind
                // because holders are reused.
                if (position == data.size() - 1) {
                    holder.bottomview.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomview.setVisibility(View.GONE);
                }

                // Recording links are rebuilt on every bind from this class's own recording list
                // and OCID.
                addRecordings(holder.recordinglay, model.models,model.OCID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one recordinglay row per recording, numbered from 1, so three recordings give
     * "Recording 1", "Recording 2" and "Recording 3".
     */
    private void addRecordings(LinearLayout recordinglay, ArrayList<RecordingModel> models,String OCID) {
        // Holders are recycled, so the links from the previously bound class are cleared first;
        // without this step they would pile up.
        recordinglay.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final View viewToAdd = activity.getLayoutInflater().inflate(R.layout.recordinglay, null, false);
            final TextView recordingtxt = viewToAdd.findViewById(R.id.recordingtxt);
            recordingtxt.setText("Recording " + (i + 1));
            // Copy of i for the click listener, which needs an effectively final index.
            final int finalI = i;
            recordingtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("url",models.get(finalI).PlaybackURL);
                    intent.putExtra("OCID",OCID);
                    // Opens the recording's playback URL, passing the class OCID, via
                    // startActivityForResult with request code 100, so the result comes back to
                    // the host activity.
                    activity.startActivityForResult(intent,100);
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
     * Looks up the row's views once per inflated layout, so later binds avoid repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView datetv;
        TextView time, classname;
        TextView subjectname;
        TextView btntxt, viewattendance;
        View bottomview;
        RelativeLayout joinlay;

        LinearLayout mainlay;
        LinearLayout recordinglay;

        public ViewHolder(View v) {
            super(v);
            recordinglay = v.findViewById(R.id.recordinglay);
            bottomview = v.findViewById(R.id.bottomview);
            btntxt = v.findViewById(R.id.btntxt);
            classname = v.findViewById(R.id.classname);
            datetv = v.findViewById(R.id.datetv);
            time = v.findViewById(R.id.time);
            joinlay = v.findViewById(R.id.joinlay);
            viewattendance = v.findViewById(R.id.viewattendance);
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
     * Receives the tapped view (joinlay or viewattendance) and the row position.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }
}
