/*
 * Shows a tappable list of class-and-section entries, one row per SelectClassBean, with the class
 * and section names joined by a space. Every row uses the single view type TYPE_ITEM, and a tap on
 * a row's main layout is passed to the Onclick listener with that row's position. The listener is
 * read when the tap happens, so it may be set after rows are bound. Row count and content come
 * straight from the list given to the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class OnlineClassSectionAdapter extends RecyclerView.Adapter<OnlineClassSectionAdapter.ViewHolder> {
    Context context;
    int height;
    Display display;

    LayoutInflater inflater;
    String action_type = "";
    Onclick listner;
    Resources r;
    /**
     * The only view type: getItemViewType always returns it, and onCreateViewHolder only knows how
     * to build it.
     */
    private static final int TYPE_ITEM = 1;
    boolean isassignment = false;
    boolean isDiary = false;
    ArrayList<SelectClassBean> data;
    Activity activity;

    public OnlineClassSectionAdapter(Activity mContext, ArrayList<SelectClassBean> data) {
        this.data = data;
        this.activity = mContext;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The default display's height is read again each time a holder is created and stored in
        // height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();


        // Any other view type throws, so adding a type needs both a case here and a matching value
        // from getItemViewType.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.online_class_sectionadapter, parent, false);
                ViewHolder rvhi = new ViewHolder(view);
                return rvhi;
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        try {
            final int position = holder.getAdapterPosition();
            SelectClassBean model = data.get(position);
            if (model != null) {
                // For example, class "5" and section "A" show as "5 A".
                holder.name.setText(model.getClassName()+" "+model.getSectionName());

                // The position is captured at bind time; exceptions from the lookup or a null name
                // are printed by the catch below.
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


    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlay;

        TextView name;

        public ViewHolder(View v) {
            super(v);
            mainlay = (LinearLayout) v.findViewById(R.id.mainlay);

            name = (TextView) v.findViewById(R.id.name);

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
        // The row index doubles as the item id.
        return position;
    }

    /**
     * Always returns TYPE_ITEM, so this adapter never reaches the default branch in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Receives the tapped main layout and the row position.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }

}
