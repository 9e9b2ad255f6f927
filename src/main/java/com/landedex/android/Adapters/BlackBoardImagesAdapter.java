/*
 * Binds BlackBoardImagesBean items into the black_board_entries_adapter layout, with Detail as the
 * title and Photo loaded through a Picasso Target that is stored on the holder. Each bind cancels
 * the holder's previous Target and clears the image, so a load that finishes late for an earlier
 * item cannot fill a reused row. Row, edit icon and re-upload button taps go to one Onclick
 * listener with the position. The edit icon and failure panel are shown only for role id "3". The
 * row count equals the list size.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.BlackBoardImagesBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class BlackBoardImagesAdapter extends RecyclerView.Adapter<BlackBoardImagesAdapter.ViewHolder> {

    boolean isfollowed = false;
    /**
     * Shared by the row, the edit icon and the re-upload button. It is null until setListner is
     * called.
     */
    Onclick listner;

    ArrayList<BlackBoardImagesBean> data;
    Resources r;
    Activity activity;
    Context context;

    Display display;
    LayoutInflater inflater;

    public BlackBoardImagesAdapter(Activity activity, ArrayList<BlackBoardImagesBean> data)
    {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlay;
        ImageView image;
        TextView title;
        TextView datetv;
        ImageView editicon;
        RelativeLayout failedlay;
        Button reuploadbtn;
        /**
         * Picasso holds a Target only weakly, so this field keeps the current Target reachable
         * while it loads. It also lets the next bind cancel that Target.
         */
        Target target;

        public ViewHolder(View view) {
            super(view);

            reuploadbtn = (Button) view.findViewById(R.id.reuploadbtn);
            editicon = (ImageView) view.findViewById(R.id.editicon);
            // Holds the re-upload button. Its visibility is set by role during binding.
            failedlay = (RelativeLayout) view.findViewById(R.id.failedlay);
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
    public BlackBoardImagesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stored for binding. Picasso and AppPreferences both use it in onBindViewHolder.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the same layout as BlackBoardEntriesAdapter, so these rows also contain the
        // date and add-more views.
        View view = LayoutInflater.from(context).inflate(R.layout.black_board_entries_adapter, parent, false);
        BlackBoardImagesAdapter.ViewHolder vh = new BlackBoardImagesAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BlackBoardImagesAdapter.ViewHolder holder, final int position) {
        try {
            // Any exception during binding is logged, and the row keeps whatever it showed before.
            final BlackBoardImagesBean menu = data.get(position);

            if (menu != null) {

                // Only the title is filled from the bean. datetv is not set here, so it keeps the
                // text it had when inflated or last reused.
                holder.title.setText(menu.Detail);

                // Cancelling the previous Target first stops an image for an earlier item from
                // arriving after this bind.
                if (holder.target != null) {
                    Picasso.with(context).cancelRequest(holder.target);
                    holder.target = null;
                }
                holder.image.setImageDrawable(null);

                if(!TextUtils.isEmpty(menu.Photo)){
                    // A Target lets the bitmap be applied by hand. A non-null successful load or
                    // the error drawable changes the image view.
                    final Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if(bitmap != null){
                                holder.image.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // errorDrawable is the noimage resource passed to error() below.
                            holder.image.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDraw) {
                        }
                    };

                    // The load starts only for a non-empty Photo. Otherwise the image stays cleared.
                    holder.target = target;
                    Picasso.with(context).load(menu.Photo).error(R.drawable.noimage).into(target);
                }



            // The row tap passes the bind-time position to the listener.
            holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

                // The edit icon and Re-upload are visible only for role id "3". They are set in both
                // branches so that recycled holders follow the current role.
                if (AppPreferences.getRoleID(context).equalsIgnoreCase("3"))
                {
                    holder.editicon.setVisibility(View.VISIBLE);
                    holder.failedlay.setVisibility(View.VISIBLE);
                }else
                {
                    holder.editicon.setVisibility(View.GONE);
                    holder.failedlay.setVisibility(View.GONE);
                }

                // Re-upload uses the same callback, so the receiver tells it apart by the view it
                // gets.
                holder.reuploadbtn.setOnClickListener(new View.OnClickListener() {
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
        // The row count equals the list size, and an empty list gives no rows.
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
