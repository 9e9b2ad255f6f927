/*
 * Shows diary entries as cards with title, subject name, entry date and description, and routes
 * taps on the card, its detail button and its edit icon to one listener of type
 * ParentDiaryAdapter.Onclick. Every row uses the single TYPE_ITEM view type, so onCreateViewHolder
 * reaches its throwing branch only if getItemViewType changes. The context saved when a holder is
 * created is reused during binding to read the user's role, which decides whether the edit icon
 * shows.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.ParentdiaryBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;

import java.util.ArrayList;

public class TeacherDiaryAdapter extends RecyclerView.Adapter<TeacherDiaryAdapter.ViewHolder> {



    /**
     * Shared by all three tap targets, so the receiver can tell them apart only by the View it is
     * given.
     */
    ParentDiaryAdapter.Onclick listner;

    Context context;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    Resources resources;
    LayoutInflater inflater;
    ArrayList<ParentdiaryBeans> data;
    Activity activity;
    Display display;
    int height;
    boolean isfollowed = false;

    public void setListner(ParentDiaryAdapter.Onclick listner) {
        this.listner = listner;
    }

    public TeacherDiaryAdapter(Activity activity, ArrayList<ParentdiaryBeans> data) {
        this.data = data;
        this.activity  = activity;
    }

    @Override
    public TeacherDiaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding also reads context, which works because RecyclerView creates a holder before it
        // binds one.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Screen height is read again on every holder creation and kept in the field.
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
            {
                View view = LayoutInflater.from(context).inflate(R.layout.teacherdiaryadapter, parent, false);
                return new ViewHolder(view);
            }
            default:
                // Reached only for a view type other than TYPE_ITEM, which getItemViewType does
                // not return.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final TeacherDiaryAdapter.ViewHolder holder, final int position) {
        try {

            // Any exception from here on is caught and printed, leaving the rest of the row as the
            // recycled view last showed it.
            final ParentdiaryBeans beans = data.get(position);
            // A null entry binds nothing and attaches no listeners, so the recycled row keeps its
            // old text and listeners.
            if (beans != null) {
                holder.title.setText(beans.getTitle());
                holder.studenttv.setText(beans.getSubjectName());
                holder.datetv.setText(beans.getEntryDate());
                holder.desc.setText(beans.getDescription());
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
                // Only role "3" shows the edit icon; visibility is set in both branches because
                // rows are recycled and could keep the other state.
                if (AppPreferences.getRoleID(context).equalsIgnoreCase("3")) {
                    holder.editicon.setVisibility(View.VISIBLE);
                } else {
                    holder.editicon.setVisibility(View.GONE);
                }
                // Attached even when the icon is GONE; a hidden view receives no taps, so this
                // matters only for role "3".
                holder.editicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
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
        // Ids equal positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the one item type, so the header and ad constants are never returned
        // here.
        return TYPE_ITEM;
    }

    public interface Onclick {
        public void onclick(View view, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView editicon;
        TextView title,studenttv,datetv,postedbytv,desc;
        Button detail;
        LinearLayout mainlay;

        /**
         * Looks up each child view once per inflated row so binding can reuse them.
         */
        public ViewHolder(final View view) {
            super(view);
            editicon = view.findViewById(R.id.editicon);
            title = view.findViewById(R.id.title);
            studenttv = (TextView) view.findViewById(R.id.studenttv);
            datetv = (TextView) view.findViewById(R.id.datetv);
            postedbytv = (TextView) view.findViewById(R.id.postedbytv);
            detail = (Button) view.findViewById(R.id.detail);
            mainlay = view.findViewById(R.id.mainlay);
            desc = (TextView) view.findViewById(R.id.desc);

        }

    }
}
