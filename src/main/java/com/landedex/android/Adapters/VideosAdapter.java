/*
 * Lists videos, one row per VideosBean, with a title, description, date, a YouTube thumbnail
 * loaded by Picasso, and an edit icon shown for one role id only. The thumbnail address is built
 * from the id that extractYTId takes from the bean's YouTubeID: a strict whole-string pattern is
 * tried first, then getVideoIdFromYoutubeUrl's searching pattern. Taps on the row and on the edit
 * icon go to the same Onclick callback with the bound position, so the receiver tells them apart
 * by the view.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.VideosBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    /**
     * The caller's list object, read directly for count and binding.
     */
    ArrayList<VideosBean> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Resources resources;
    Display display;


    public void setListner(Onclick onclick) {
        listner = onclick;
    }

    /**
     * Taps are dropped while this is null.
     */
    Onclick listner;

    public VideosAdapter(Activity activity, ArrayList<VideosBean> data) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout; viewType is ignored and getItemViewType is not overridden.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vv2 = LayoutInflater.from(context).inflate(R.layout.videosadapter, parent, false);
        return new ViewHolder(vv2);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try {

            // An out-of-range index throws here and is caught at the end, which skips the rest of
            // this bind.
            final VideosBean bean = (VideosBean) data.get(position);
            if (bean != null) {


                holder.title.setText(bean.Title);
                holder.desc.setText(bean.Description);
                holder.datetv.setText(bean.VideoDate);
                // With an empty id, no image load starts and the placeholder image is shown
                // instead. If no id can be extracted, the string "null" ends up in the
                // thumbnail path.
                if (!TextUtils.isEmpty(bean.YouTubeID)) {


                    String thumbnail = "http://img.youtube.com/vi/" + extractYTId(bean.YouTubeID) + "/0.jpg";
                    Picasso.with(context)
                            .load(thumbnail)
                            .error(R.drawable.noimage)
                            .into(holder.image);
                } else {
                    // Cancelling matters because holders are reused: a load started for an earlier
                    // bind could otherwise finish and replace the placeholder.
                    Picasso.with(context).cancelRequest(holder.image);
                    holder.image.setImageResource(R.drawable.noimage);
                }
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                // Visibility is set in both branches so a recycled holder never keeps the icon
                // from an earlier row; the role id is compared to "3" ignoring case.
                if (AppPreferences.getRoleID(context).equalsIgnoreCase("3")) {
                    holder.editicon.setVisibility(View.VISIBLE);
                } else {
                    holder.editicon.setVisibility(View.GONE);
                }

                // Reports the same position to the same callback as a row tap; only v differs.
                holder.editicon.setOnClickListener(new View.OnClickListener() {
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


    /**
     * Returns the first pattern's capture when the whole string matches and the capture is
     * non-empty; otherwise it returns whatever the second method gives, which may be null.
     */
    public String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        // Fall back to the broader pattern when the first one finds no id
        if (TextUtils.isEmpty(vId)) {
            vId = getVideoIdFromYoutubeUrl(ytUrl);
        }
        return vId;
    }

    /**
     * Uses find(), so the address may sit inside longer text. Returns null when nothing matches; a
     * match always captures at least one character, so an empty string is never returned.
     */
    public String getVideoIdFromYoutubeUrl(String youtubeUrl) {
        String video_id = "";
        String expression = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        String input = youtubeUrl;


        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            video_id = matcher.group(1);
        } else {
            return null;
        }
        return video_id;


    }

    /**
     * A single callback shared by row taps and edit-icon taps.
     */
    public interface Onclick {
        void onclick(View v, int position);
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
        // Ids equal positions, so they follow the slot and not the video.
        return position;
    }


    /**
     * Holds the row views found by id in the videosadapter layout; mainlay and editicon take the
     * tap listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc, datetv;
        ImageView editicon, image;
        LinearLayout mainlay;

        public ViewHolder(View itemView) {
            super(itemView);

            editicon = (ImageView) itemView.findViewById(R.id.editicon);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.image);
            datetv = (TextView) itemView.findViewById(R.id.datetv);
            title = (TextView) itemView.findViewById(R.id.title);
            datetv = (TextView) itemView.findViewById(R.id.datetv);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
        }
    }


}
