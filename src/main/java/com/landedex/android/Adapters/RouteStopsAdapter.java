/*
 * Binds a list of RoutesModel stops to a RecyclerView, one routestops row per entry showing the
 * area name, the time and a status marker. The marker image comes from the item's getIsDone
 * string: "0" shows stop_red, "1" shows stop_green with an endless blink, and "2" shows
 * stop_light_green. Taps on a row go to an Onclick listener registered through setListner, along
 * with the position captured at bind time. The list is kept as passed in, so callers that change
 * it must notify the adapter themselves.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.RoutesModel;
import com.landedex.android.R;

import java.util.ArrayList;

public class RouteStopsAdapter extends
        RecyclerView.Adapter<RouteStopsAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Display display;
    Resources resources;
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    ArrayList<RoutesModel> data;
    Activity activity;

    /**
     * The list must not be null, because getItemCount calls data.size() on it directly.
     */
    public RouteStopsAdapter(Activity activity, ArrayList<RoutesModel> data) {
        this.data = data;
        this.activity=activity;
    }


    /**
     * May be set or replaced at any time. Click handlers read this field when a row is tapped, not
     * when it is bound, so rows already on screen pick up the new listener.
     */
    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // These fields are reassigned from the parent every time a holder is created, so they
        // reflect the RecyclerView that most recently asked for a row.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View view= null;
        switch (viewType) {
            case TYPE_ITEM:

                view = LayoutInflater.from(context).inflate(R.layout.routestops, parent, false);
                return new ViewHolder(view);

            default:
                // getItemViewType returns TYPE_ITEM for every position, so this branch is reached
                // only if that method changes.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

    }



    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception during binding, such as a position outside the list, is printed and
        // swallowed, and the row is left partly bound.
        try {
            final RoutesModel item = data.get(position);
            if (item != null) {
                holder.areaname.setText(item.getAreaName());
                holder.timing.setText(item.getTime());
                holder.lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            // This is the position captured when the row was bound. If entries are
                            // inserted or removed without a rebind, it can point at a different
                            // stop.
                            listner.onclick(view, position);
                        }
                    }
                });
                    // Rows are recycled, so the "0" and "2" branches clear any blink left over
                    // from an earlier "1" binding. Any other value changes neither the image nor
                    // the animation, so the row keeps the marker it had before.
                    if (item.getIsDone().equalsIgnoreCase("0")) {
                        holder.statusimg.setImageResource(R.drawable.stop_red);
                        holder.statusimg.clearAnimation();
                    } else if (item.getIsDone().equalsIgnoreCase("1")) {
                        holder.statusimg.setImageResource(R.drawable.stop_green);
                        blinkanimation(holder.statusimg);
                    } else if (item.getIsDone().equalsIgnoreCase("2")) {
                        holder.statusimg.setImageResource(R.drawable.stop_light_green);
                        holder.statusimg.clearAnimation();
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fades the view from transparent to opaque over 500 ms after a 20 ms start offset, then
     * reverses. With INFINITE repeats it keeps cycling until a later bind calls clearAnimation.
     */
    private void blinkanimation(View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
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
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        viewType=TYPE_ITEM;

        return viewType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay;
        ImageView statusimg;
        TextView areaname,timing;

        public ViewHolder(View itemView) {
            super(itemView);
            lay = (LinearLayout) itemView.findViewById(R.id.lay);
            statusimg = (ImageView) itemView.findViewById(R.id.statusimg);
            areaname = (TextView) itemView.findViewById(R.id.areaname);
            timing = (TextView) itemView.findViewById(R.id.timing);


        }

    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
