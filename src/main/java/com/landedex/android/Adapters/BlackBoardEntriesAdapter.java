/*
 * Lists BlackBoardEntriesBean entries with title, date and an optional image loaded through
 * Picasso. The add-more and edit controls are shown only when the stored role id is "3". Row,
 * add-more and edit taps all call the same Onclick callback with the position, so the receiver has
 * to tell them apart by the view it gets. The row count equals the list size. The context is
 * stored in onCreateViewHolder and used by binding for Picasso and AppPreferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.BlackBoardEntriesBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlackBoardEntriesAdapter extends RecyclerView.Adapter<BlackBoardEntriesAdapter.ViewHolder> {

    boolean isfollowed = false;
    /**
     * Shared by all three tap targets in a row. It is null until setListner is called.
     */
    Onclick listner;

    ArrayList<BlackBoardEntriesBean> data;
    Resources r;
    Activity activity;
    Context context;

    Display display;
    LayoutInflater inflater;

    public BlackBoardEntriesAdapter(Activity activity, ArrayList<BlackBoardEntriesBean> data)
    {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * addmorelay is a second tap target in each row, and its visibility depends on the role.
         */
        LinearLayout mainlay,addmorelay;
        ImageView image;
        TextView title;
        TextView datetv;
        ImageView editicon;

        public ViewHolder(View view) {
            super(view);

            editicon = (ImageView) view.findViewById(R.id.editicon);
            addmorelay = (LinearLayout) view.findViewById(R.id.addmorelay);
            image = (ImageView) view.findViewById(R.id.image);
            datetv = (TextView) view.findViewById(R.id.datetv);
            title = (TextView) view.findViewById(R.id.title);
            datetv = (TextView) view.findViewById(R.id.datetv);
            mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        }
    }

    public interface Onclick{
        public void onclick(View view, int pos);
    }

    @Override
    public BlackBoardEntriesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stored for onBindViewHolder, which uses it for Picasso and for reading the role id.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = LayoutInflater.from(context).inflate(R.layout.black_board_entries_adapter, parent, false);
        BlackBoardEntriesAdapter.ViewHolder vh = new BlackBoardEntriesAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BlackBoardEntriesAdapter.ViewHolder holder, final int position) {
        try {
            // Exceptions from lookup or binding are logged, and the row keeps its earlier content.
            final BlackBoardEntriesBean menu = data.get(position);

            if (menu != null) {

                holder.title.setText(menu.Title);
                holder.datetv.setText(menu.BDate);

                // A load starts only for a non-empty Images URL. Otherwise the image view is not
                // changed during this bind.
                if(!TextUtils.isEmpty(menu.Images))
                    Picasso.with(context)
                            .load(menu.Images)
                            .error(R.drawable.noimage)
                            .into(holder.image);

                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

                // Role id "3" is compared without regard to case. Visibility is set in both
                // branches so that a recycled row matches the current role.
                if (AppPreferences.getRoleID(context).equalsIgnoreCase("3"))
                {
                    holder.addmorelay.setVisibility(View.VISIBLE);
                    holder.editicon.setVisibility(View.VISIBLE);

                }else
                {
                    holder.addmorelay.setVisibility(View.GONE);
                    holder.editicon.setVisibility(View.GONE);
                }

                // The same callback as the row tap. The receiver can tell the views apart, for
                // example by view.getId().
                holder.addmorelay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

                holder.editicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount(){
        // The row count equals the list size, so an empty list shows nothing.
        return data.size ();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
