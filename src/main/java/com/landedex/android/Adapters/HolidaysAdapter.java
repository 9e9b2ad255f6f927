/*
 * Lists HolidayBean entries in a RecyclerView as expandable rows, each showing a date range, type,
 * title and description. Each row's date, title and icon are tinted from a fixed colour palette
 * chosen by row position. onCreateViewHolder inflates the single row layout and caches its views
 * in ViewHolder. onBindViewHolder fills those views, forces the row's ExpandableLayout closed and
 * makes a tap on the row toggle it. Colour depends only on the position and on the lengths of this
 * class's colors and AppUtils.colors.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.HolidayBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.ExpandableLayout;

import java.util.ArrayList;

public class HolidaysAdapter extends RecyclerView.Adapter<HolidaysAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;



    Context context;
    Display display;
    Resources resources;
    LayoutInflater inflater;
    int height;
    ArrayList<HolidayBean> data;
    Activity activity;

    /**
     * The counter is set from the row position on each bind, so a row keeps the same colour
     * however often it is rebound.
     */
    int count=0;

    public HolidaysAdapter(Activity activity, ArrayList<HolidayBean> data) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Seven hex colour strings; the trailing comma adds no element, so position % colors.length
     * cycles through 0 to 6.
     */
    public String[] colors = {"#0092E3","#ffa800","#27ae60","#745ec5","#f47cc3", "#e74c3c", "#8eb021",};

    public static interface Onclick {
        void onclick(View v, int position);
    }

    /**
     * Stored by setListner; its type is FeeAdapter.Onclick, so callers must pass that interface
     * rather than the Onclick declared in this class.
     */
    FeeAdapter.Onclick listner;

    public void setListner(FeeAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Context, resources and inflater are reassigned from the parent each time a holder is
        // created.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.holidaylistadapter, parent, false);
                return new ViewHolder(v);

            default:
                // getItemViewType returns TYPE_ITEM for every position, so only a foreign type
                // value reaches this branch and fails fast.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

        try{



            switch (viewHolder.getItemViewType()) {
                case TYPE_ITEM:

                    // A null entry skips the text and colour updates in this block; the collapse
                    // and click wiring below still run for it.
                    HolidayBean bean = data.get(position);
                    if (bean != null) {

                        // Shows "start To end". If the end date is empty, the text ends with " To
                        // "; if the start date is empty, the field is cleared even when an end
                        // date exists.
                        viewHolder.date.setText(
                                !TextUtils.isEmpty(bean.getStartDate()) ? bean.getStartDate() + " To " + (!TextUtils.isEmpty(bean.getEndDate()) ? bean.getEndDate() : "") : "");

                        viewHolder.type.setText(bean.getHolidayTypeName());
                        // cycle through the palette, one colour per row position
                        count=position%colors.length;
                        if(count<AppUtils.colors.length) {
                            // The wrap point is AppUtils.colors.length, but colours are read from
                            // this class's colors. If AppUtils.colors is shorter, positions past
                            // its length fall back to the first colour.
                            viewHolder.date.setTextColor(Color.parseColor(colors[count]));
                            viewHolder.img.setColorFilter(Color.parseColor(colors[count]));
                            viewHolder.title.setTextColor(Color.parseColor(colors[count]));
                            viewHolder.date.setTextColor(Color.parseColor(colors[count]));
                            count=count+1;
                        }else{
                            count=0;
                            viewHolder.date.setTextColor(Color.parseColor(colors[count]));
                            viewHolder.img.setColorFilter(Color.parseColor(colors[count]));
                            viewHolder.title.setTextColor(Color.parseColor(colors[count]));
                            viewHolder.date.setTextColor(Color.parseColor(colors[count]));
                    }
                    }

                        // The expanded state lives in the ExpandableLayout view, not in the bean,
                        // so each bind starts the row collapsed; a recycled holder would keep the
                        // state of the row it showed before.
                        viewHolder.expandablelayout.setExpanded(false);
                        // The listener is rebound on every bind and uses the holder captured here,
                        // so a tap toggles the layout of the row this holder currently shows.
                        viewHolder.mainlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                viewHolder.expandablelayout.toggleExpansion();
                            }
                        });
                    // Title and description are rewritten on every bind, so a recycled holder
                    // never keeps the previous holiday's text here.
                    viewHolder.title.setText(bean.getTitle());

                    viewHolder.desc.setText(bean.getHolidayDescription());

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();

        }


    }

    public int getBasicItemCount() {
        // Throws if data is null; the size is read on each call, so the count follows the list
        // once the owner notifies the adapter.
        return data.size();
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier entries are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM; position 0 gets no separate header row.
        if (position == 0) {

            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * Caches the row's views once per holder, so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView title,type,desc,date;
        LinearLayout contentlay,mainlay;
        ImageView img;
        /**
         * onBindViewHolder resets this layout's expanded flag, and mainlay taps toggle it.
         */
        ExpandableLayout expandablelayout;


        public ViewHolder(View itemView) {
            super(itemView);

            mainlay=(LinearLayout) itemView.findViewById(R.id.mainlay);
            type=(TextView) itemView.findViewById(R.id.type);
            desc=(TextView) itemView.findViewById(R.id.desc);
            date=(TextView) itemView.findViewById(R.id.date);
            title=(TextView) itemView.findViewById(R.id.title);
            img=(ImageView) itemView.findViewById(R.id.img);
            expandablelayout=(ExpandableLayout) itemView.findViewById(R.id.expandablelayout);
            contentlay=(LinearLayout) itemView.findViewById(R.id.contentlay);


        }


    }
}
