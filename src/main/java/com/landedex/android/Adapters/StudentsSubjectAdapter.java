/*
 * Shows a list of subjects, one row per SubjectBean showing only its name, and passes row taps to
 * an optional Onclick listener with the tapped position. The list is held by reference, so changes
 * to it appear only after the caller notifies the adapter. A static helper also pulls a video id
 * out of a video URL with a regular expression.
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

public class StudentsSubjectAdapter extends RecyclerView.Adapter<StudentsSubjectAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    Onclick listner;
    Resources resources;
    ArrayList<SubjectBean> data ;
    Activity activity;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public StudentsSubjectAdapter(Activity activity, ArrayList<SubjectBean> data) {
        this.data = data;
        this.activity  = activity;
    }

    @Override
    public StudentsSubjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.studentsubjectsadapters, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudentsSubjectAdapter.ViewHolder holder, final int position) {
        try {

            SubjectBean bean = data.get(position);
            // A null entry binds nothing, so a recycled row keeps the name it showed before.
            if (bean != null) {
                holder.title.setText(bean.getSubjectName());
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null)
                            listner.onclick(view, position);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    This function get the Youtube url and return the VideoId by filtering out the VIDEOID.
     */
    public static String extractYTId(String ytUrl) {
        // Stays null when the URL does not match, so callers must handle a null result.
        String vId = null;

        String pattern = "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$";

        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(ytUrl);

        if (matcher.matches()) {
            vId = matcher.group(1);
        }

        return vId;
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
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    public interface Onclick {
        public void onclick(View view, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout mainlay;

        public ViewHolder(final View view) {
            super(view);

            title = view.findViewById(R.id.title);
            mainlay = view.findViewById(R.id.mainlay);


        }

    }



}
