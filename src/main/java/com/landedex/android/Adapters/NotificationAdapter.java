/*
 * Lists notifications in a RecyclerView, with each card showing the bean's text and its date-time
 * string. The adapter stores a ParentChildsAdapter.Onclick listener but binds no clicks, and any
 * binding error is only printed.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.NotificationBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    int count = 0;
    ArrayList<NotificationBean> data;
    Activity activity;
    /**
     * Declared with ParentChildsAdapter's Onclick interface rather than the one nested in this
     * class.
     */
    ParentChildsAdapter.Onclick listner;
    Context context;
    Display display;
    int height;
    LayoutInflater inflater;
    Resources r;

    public NotificationAdapter(Activity activity, ArrayList<NotificationBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(ParentChildsAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cached context, inflater and height are recomputed each time a holder is created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // Only TYPE_ITEM is accepted, which matches getItemViewType; any other code throws.
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.notificationadapter, parent, false);
            return new NotificationAdapter.ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder holder, final int pos) {

        try {
            final NotificationBean obj = data.get(pos);
            if (obj != null) {
                // Both values are set as plain strings, so any markup in the notification shows as
                // is.
                holder.title.setText(obj.getNotificationText());
                holder.time.setText(obj.getNotificationDateTime());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Item ids are just positions.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {


        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        // Returns the size of the list passed to the constructor; a null list throws here.
        return data.size();
    }

    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Holds the two text views of one notification card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time;

        public ViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);

        }

    }

}
