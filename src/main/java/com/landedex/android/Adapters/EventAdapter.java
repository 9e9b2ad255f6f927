/*
 * Shows events in a RecyclerView, one card per EventBean with title, start and end dates,
 * description and type, all tinted with colours carried in the bean. Background and text colours
 * arrive as strings and go through Rgb before being applied. Each ViewHolder records its layout's
 * original colours when it is created, so a bind that fails can put them back and a recycled card
 * never keeps an earlier event's colours. Only one view type exists, and item ids are positions.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.EventBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {


    int count = 0;
    ArrayList<EventBean> data;
    private static final int TYPE_ITEM = 1;
    Activity activity;
    LayoutInflater inflater;
    Display display;
    int height;
    Context context;
    Resources r;

    public EventAdapter(Activity activity, ArrayList<EventBean> data) {
        this.data = data;
        this.activity = activity;
    }

    ParentChildsAdapter.Onclick listner;

    public void setListner(ParentChildsAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources, inflater and screen height are kept in fields and refreshed each
        // time a holder is created.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        // getItemViewType always returns TYPE_ITEM, so the exception below is reached only if some
        // other type is requested.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.eventadapter, parent, false);
                return new ViewHolder(view);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception here, such as a malformed colour string, is printed and swallowed. The
        // holder's colours then return to the layout's defaults.
        try {
            final EventBean bean = data.get(position);
            if (bean != null) {
                holder.title.setText(bean.getTitle());
                holder.fromdate.setText(bean.getStartDate());
                holder.todate.setText(bean.getEndDate());
                holder.desc.setText(bean.getDescription());
                holder.type.setText(bean.HolidayTypeName);
                // Colours are applied in this order; a parse failure at any step jumps to the
                // catch, which resets all of them, while the texts set above stay.
                holder.mainlay.setBackgroundColor(Rgb(bean.getBackgroundColor()));

                holder.title.setTextColor(Rgb(bean.getTextColor()));
                holder.fromdate.setTextColor(Rgb(bean.getTextColor()));
                holder.todate.setTextColor(Rgb(bean.getTextColor()));
                holder.desc.setTextColor(Rgb(bean.getTextColor()));
                holder.type.setTextColor(Rgb(bean.getTextColor()));
                holder.titlefromtv.setTextColor(Rgb(bean.getTextColor()));
                holder.titletotv.setTextColor(Rgb(bean.getTextColor()));
                // MULTIPLY blends the icon's own pixels with the text colour, so the calendar icon
                // takes on the event's text tint.
                holder.calenderic.setColorFilter(Rgb(bean.getTextColor()), PorterDuff.Mode.MULTIPLY);

            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.resetColors();
        }
    }

    // Accepts "#rrggbb" or "rgb(r,g,b)" / "rgba(r,g,b,a)" strings
    public int Rgb(String rgbdata) {
        int rgb;
        if (rgbdata.startsWith("#")) {
            rgb = Color.parseColor(rgbdata);
        } else {
            // For example "rgba(255, 0, 0, 0.5)" becomes "255, 0, 0, 0.5"; the split gives four
            // parts, only the first three are read, so the result is opaque red and any alpha is
            // dropped.
            String rgbcat = rgbdata.replace("rgba(", "");
            rgbcat = rgbcat.replace("rgb(", "");
            rgbcat = rgbcat.replace(")", "");

            Log.d("", "colorStr " + rgbcat);
            String[] arrcat = rgbcat.split(",");

            Log.d("", "data rgb " + arrcat);

            // Each part is trimmed before parsing; a non-integer part or fewer than three parts
            // throws, and the exception goes to the caller.
            rgb = Color.rgb(Integer.valueOf(arrcat[0].trim()),
                    Integer.valueOf(arrcat[1].trim()),
                    Integer.valueOf(arrcat[2].trim()));
        }

        return rgb;
    }

    /**
     * Takes the first three entries as red, green and blue; the array needs at least three entries
     * and any extra ones are ignored.
     */
    public int getHexColor(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    public int getBasicItemCount() {

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titletotv;
        ImageView calenderic;
        TextView titlefromtv;
        TextView desc;
        TextView type;
        LinearLayout mainlay;
        TextView title;
        TextView todate;
        TextView totime;
        TextView fromtime;
        TextView fromdate;
        private ColorStateList[] defaultTextColors;
        private Drawable.ConstantState defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            calenderic = (ImageView) itemView.findViewById(R.id.calenderic);
            titletotv = (TextView) itemView.findViewById(R.id.titletotv);
            titlefromtv = (TextView) itemView.findViewById(R.id.titlefromtv);
            desc = (TextView) itemView.findViewById(R.id.desc);
            type = (TextView) itemView.findViewById(R.id.type);
            title = (TextView) itemView.findViewById(R.id.title);
            todate = (TextView) itemView.findViewById(R.id.todate);
            totime = (TextView) itemView.findViewById(R.id.totime);
            fromtime = (TextView) itemView.findViewById(R.id.fromtime);
            fromdate = (TextView) itemView.findViewById(R.id.fromdate);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
            // The defaults are captured here, before any bind changes them, and their order must
            // match the views array in resetColors, which restores them by index.
            defaultTextColors = new ColorStateList[]{title.getTextColors(), fromdate.getTextColors(),
                    todate.getTextColors(), desc.getTextColors(), type.getTextColors(),
                    titlefromtv.getTextColors(), titletotv.getTextColors()};
            Drawable background = mainlay.getBackground();
            // Only the ConstantState is kept, so each reset gets a new drawable from it rather
            // than reusing one instance; a layout with no background resets to none.
            defaultBackground = background != null ? background.getConstantState() : null;
        }

        /**
         * Undoes every colour onBindViewHolder may set: the seven text colours, the card
         * background and the icon filter.
         */
        private void resetColors() {
            TextView[] views = {title, fromdate, todate, desc, type, titlefromtv, titletotv};
            for (int i = 0; i < views.length; i++) {
                views[i].setTextColor(defaultTextColors[i]);
            }
            mainlay.setBackground(defaultBackground != null ? defaultBackground.newDrawable() : null);
            calenderic.clearColorFilter();
        }

    }

    public interface Onclick {
        void onclick(View v, int position);
    }

}
