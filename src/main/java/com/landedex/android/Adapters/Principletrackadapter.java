/*
 * Lists vehicles from a caller-owned list of PrincipleTrackBean items, one row each. A row has
 * route, driver, registration and conductor lines, each starting with a fixed label. The row's
 * track button sends taps, with the row position, to an optional Onclick callback set through
 * setListner.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.PrincipleTrackBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class Principletrackadapter extends RecyclerView.Adapter<Principletrackadapter.ViewHolder> {

    /**
     * Shared with the caller by reference, and its size drives getItemCount.
     */
    ArrayList<PrincipleTrackBean> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Display display;
    int height;

    Onclick listner;

    private static final int TYPE_ITEM = 1;
    Resources r;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public Principletrackadapter(Activity activity, ArrayList<PrincipleTrackBean> data) {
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

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();  // deprecated

        View v = null;
        // Inflate the layout according to view type

        switch (viewType) {
            // Only TYPE_ITEM gets a layout. getItemViewType returns it for every position, so any
            // other type ends in the RuntimeException.
            case TYPE_ITEM: {
                v = LayoutInflater.from(context)
                        .inflate(R.layout.principletrackadapter, parent, false);
                break;
            }
            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            final PrincipleTrackBean adapterData = data.get(position);

            // A null entry is skipped, so its row keeps the text and click handler the recycled
            // holder had.
            if (adapterData != null){
                // Each line is a fixed label followed by the raw value, and the route line takes
                // the vehicle number. A null value prints as "null", for example "Driver null".
                holder.routeno.setText("Root No. "+adapterData.getVehicleNumber());
                holder.adresstv.setText("Driver "+adapterData.getDriver());
                holder.busno.setText("RegistrationNumber "+adapterData.getRegistrationNumber());
                holder.conductor.setText("Conductor "+adapterData.getConductor());
                // Reports the position passed to this bind, and does nothing while no listener is
                // set.
                holder.track.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

            }

        } catch (Exception e) {
            // An exception while binding is printed, and the row keeps any views not yet updated.
            e.printStackTrace();
        }
    }

    /**
     * Every row uses TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Callback for track button taps, given the tapped view and the position from when the row was
     * bound.
     */
    public interface Onclick {
        public void onclick(View view, int pos);
    }

    // data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView conductor, busno,routeno,adresstv;
        Button track;
        public ViewHolder(View view) {
            super(view);

            this.conductor = (TextView) view.findViewById(R.id.conductor);
            this.busno = (TextView) view.findViewById(R.id.busno);
            this.routeno=(TextView)view.findViewById(R.id.routeno);
            this.adresstv=(TextView)view.findViewById(R.id.adresstv);
            this.track = (Button) view.findViewById(R.id.track);

        }
    }
}
