/*
 * Binds Routepassengermodel entries to routespassengerstops rows in a RecyclerView. Each row shows
 * the name, the passenger type, a boarding label, a coloured view and a photo. A status of "0"
 * gives "Not Boarded" with red, and any other status gives "Boarded" with green. Photos are loaded
 * with Picasso from the base URL returned by AppPreferences.getBaseUrl plus the item's photo path.
 * Row taps go to an Onclick listener set through setListner, along with the position captured at
 * bind time.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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

import com.landedex.android.Models.Routepassengermodel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RouteStopsPAssengerAdapter extends
        RecyclerView.Adapter<RouteStopsPAssengerAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Display display;
    Resources resources;
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    ArrayList<Routepassengermodel> data;
    Activity activity;

    public RouteStopsPAssengerAdapter(Activity activity, ArrayList<Routepassengermodel> data) {
        this.data = data;
        this.activity = activity;
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // onBindViewHolder reads this context for colours and for Picasso. RecyclerView always
        // creates a holder before binding one, so the field is set by the time binding needs it.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:

                view = LayoutInflater.from(context).inflate(R.layout.routespassengerstops, parent, false);
                return new ViewHolder(view);

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final Routepassengermodel item = data.get(position);
            if (item != null) {
                holder.name.setText(item.getName());
                holder.type.setText(item.getPType());
                // Only "0", compared ignoring case, counts as not boarded. Any other text,
                // including an empty string, shows "Boarded", and the same test picks the colour
                // just below.
                holder.status.setText(item.getStatus().equalsIgnoreCase("0") ? "Not Boarded" : "Boarded");
                if (item.getStatus().equalsIgnoreCase("0")) {
                    holder.viewlay.setBackgroundColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.viewlay.setBackgroundColor(context.getResources().getColor(R.color.green));
                }
                // The photo is skipped when it is empty or the literal text "null". Otherwise it
                // is a path appended to the base URL, e.g. base + "p/1.jpg". A skipped photo
                // clears the image the recycled row already had.
                if (!TextUtils.isEmpty(item.getPhoto()) && !item.getPhoto().equalsIgnoreCase("null")) {
                    // Picasso cancels any earlier request aimed at the same ImageView when into is
                    // called again, so a recycled row does not receive a late image meant for its
                    // previous passenger.
                    Picasso.with(context).load(AppPreferences.getBaseUrl(context) + item.getPhoto()).into(holder.profileimg);
                } else {
                    Picasso.with(context).cancelRequest(holder.profileimg);
                    holder.profileimg.setImageDrawable(null);
                }
                // The listener field is read at tap time, so a listener set after binding still
                // receives clicks.
                holder.lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed. For example, a null status stops binding at
            // the label, leaving the row's remaining views as they were.
            e.printStackTrace();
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
        // Ids equal positions, so they are not stable when entries are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // There is a single view type, which is the only case onCreateViewHolder accepts.
        viewType = TYPE_ITEM;

        return viewType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay;
        TextView name, type, status;
        ImageView profileimg;
        View viewlay;

        /**
         * The views are looked up once per inflated row, so binding never has to call
         * findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            viewlay = (View) itemView.findViewById(R.id.viewlay);
            lay = (LinearLayout) itemView.findViewById(R.id.lay);
            profileimg = (ImageView) itemView.findViewById(R.id.profileimg);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.type);
            status = (TextView) itemView.findViewById(R.id.status);


        }

    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
