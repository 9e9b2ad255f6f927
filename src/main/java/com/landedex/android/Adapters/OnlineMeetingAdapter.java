/*
 * Fills a RecyclerView list with meeting rows taken from a list owned by the caller. Each row gets
 * a title, a time range, a date and a join button. The button's label, colour and visibility come
 * from the item's status string together with the isPrincipal flag set from outside. A tap on the
 * button goes to an optional Onclick callback with the row's position. A static helper pulls a
 * video id out of a URL string with a regular expression.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.MeetingModel;
import com.landedex.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineMeetingAdapter extends RecyclerView.Adapter<OnlineMeetingAdapter.ViewHolder> {
    /**
     * Shared with the caller by reference, and its size is the row count, so the caller must
     * notify the adapter after changing it.
     */
    ArrayList<MeetingModel> data;
    Activity activity;
    /**
     * Set from the parent in onCreateViewHolder and read in onBindViewHolder for colours. This
     * works because RecyclerView creates a holder before it binds one.
     */
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    Resources r;
    boolean isPrincipal;

    public void setPrincipal(boolean principal) {
        isPrincipal = principal;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public OnlineMeetingAdapter(Activity activity, ArrayList<MeetingModel> data) {
        super();
        this.data = data;
        this.activity = activity;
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = LayoutInflater.from(context)
                .inflate(R.layout.onlinemeetingadapter, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Reads the holder's current adapter position instead of the position argument. If
            // that position is -1, the get below throws and the catch leaves the row unbound.
            final int pos = holder.getAdapterPosition();
            final MeetingModel adapterData = data.get(pos);
            if (adapterData != null) {

                holder.subjectname.setText(adapterData.getMeetingTitle());
                holder.time.setText(adapterData.getStartTime() + " - " + adapterData.getEndTime());
                // Keeps only the text before the first "T", so "YYYY-MM-DDThh:mm:ss" shows as
                // "YYYY-MM-DD". A value without a "T" shows whole.
                holder.datetv.setText(adapterData.getMeetingDate().split("T")[0]);
                // For a principal, status "0" shows Start on the app colour, "1" shows Join on
                // green, and any other value hides the button.
                if (isPrincipal) {
                    if (adapterData.getStatus().equalsIgnoreCase("0")) {
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Start");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.appcolor));
                    } else if (adapterData.getStatus().equalsIgnoreCase("1")) {
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Join");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder.joinlay.setVisibility(View.GONE);
                    }
                } else {
                    // For other users, status "0" and "2" hide the button and "1" shows Join on
                    // green, so Start never appears here.
                    if (adapterData.getStatus().equalsIgnoreCase("0")) {
                        holder.joinlay.setVisibility(View.GONE);
                    } else if (adapterData.getStatus().equalsIgnoreCase("1")) {
                        holder.joinlay.setVisibility(View.VISIBLE);
                        holder.btntxt.setText("Join");
                        holder.joinlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else if (adapterData.getStatus().equalsIgnoreCase("2")) {
                        holder.joinlay.setVisibility(View.GONE);
                    }
                }


                // The click reports the position read when this row was bound, and does nothing
                // while no listener is set.
                holder.joinlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, pos);
                        }
                    }
                });
                holder.teachername.setText(adapterData.getMeetingTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile("^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    public interface Onclick {
        public void onclick(View view, int pos);
    }

    // data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teachername, btntxt, datetv, time, subjectname;
        RelativeLayout joinlay;
        LinearLayout mainlay;

        public ViewHolder(View view) {
            super(view);

            this.teachername = (TextView) view.findViewById(R.id.teachername);
            this.btntxt = (TextView) view.findViewById(R.id.btntxt);

            this.datetv = (TextView) view.findViewById(R.id.datetv);
            this.time = (TextView) view.findViewById(R.id.time);
            this.joinlay = (RelativeLayout) view.findViewById(R.id.joinlay);
            this.subjectname = view.findViewById(R.id.subjectname);
            this.mainlay = view.findViewById(R.id.mainlay);

        }
    }
}
