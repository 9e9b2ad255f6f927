/*
 * Shows one card per child from a caller-owned list, with name, class/section, roll and
 * registration numbers, a numbered label, an attendance strip and a profile photo loaded through
 * Picasso. Each bind first cancels any image load still tied to the recycled holder and resets the
 * photo to a placeholder. It then starts a new load through a Target kept on the holder. If the
 * photo can't be shown, a gender-based default image fetched from the stored base URL takes its
 * place. Taps on the detail button go to an optional Onclick callback with the row position.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class ParentChildsAdapter extends RecyclerView.Adapter<ParentChildsAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference, and its size drives getItemCount.
     */
    ArrayList<ParentChildBeans> data;
    Activity activity;
    /**
     * Set when a holder is created and read inside the image callbacks to build the default image
     * URL.
     */
    Context context;
    LayoutInflater inflater;
    Display display;
    int height;
    boolean isfollowed = false;
    Onclick listner;

    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_ITEM = 1;
    Resources r;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public ParentChildsAdapter(Activity activity, ArrayList<ParentChildBeans> data) {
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
            // Only TYPE_ITEM gets a layout. Because getItemViewType returns TYPE_ITEM for every
            // position, the default branch is reached only if that method returns some other type.
            case TYPE_ITEM: {
                v = LayoutInflater.from(context)
                        .inflate(R.layout.parent_child_adapter, parent, false);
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

            final ParentChildBeans adapterData = data.get(position);

            holder.childname.setText(adapterData.getName());
            holder.section.setText(adapterData.getClassName() + "/" + adapterData.getSectionName());
            holder.rollno.setText(adapterData.getRollNo());
            holder.classname.setText(adapterData.getClassName());
            holder.regno.setText(adapterData.getStudentSID());
            // Builds the label from the one-based position with a fixed "0" after "Child", so
            // position 0 gives "#Child01" and position 11 gives "#Child012".
            holder.serialno.setText("#Child0" + (position + 1));
            // "1" shows Present, "0" shows Absent, "-1" shows On Leave, and any other value hides
            // the bottom strip. A null status also hides the bottom strip.
            if ("1".equals(adapterData.getAttandanceStatus())) {
                holder.attendancestatus.setText("Present");
                holder.bottomlay.setVisibility(View.VISIBLE);
                holder.attendanceimg.setImageResource(R.drawable.leave);
            } else if ("0".equals(adapterData.getAttandanceStatus())) {
                holder.attendancestatus.setText("Absent");
                holder.bottomlay.setVisibility(View.VISIBLE);
                holder.attendanceimg.setImageResource(R.drawable.circle);
            } else if ("-1".equals(adapterData.getAttandanceStatus())) {
                holder.attendancestatus.setText("On Leave");
                holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                holder.bottomlay.setVisibility(View.VISIBLE);
            } else {
                holder.bottomlay.setVisibility(View.GONE);
            }

            // A recycled holder may still have a load running for an earlier row's Target.
            // Cancelling it keeps that older bitmap from landing in this row.
            if (holder.target != null) {
                Picasso.with(activity).cancelRequest(holder.target);
            }
            // Also cancels any default-image request that an earlier row's callbacks sent straight
            // into the ImageView. It then shows the placeholder so no old photo stays visible.
            Picasso.with(activity).cancelRequest(holder.profileimage);
            holder.profileimage.setImageResource(R.drawable.profile_placeholder);
            // With an empty or null photo only the placeholder is shown, and no gender default is
            // loaded.
            if (!TextUtils.isEmpty(adapterData.getPhoto())) {
                // Picasso keeps only a weak reference to a Target. Storing it on the holder keeps
                // it alive until the load ends and lets the next bind cancel it.
                holder.target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Cancels the default-image request that onPrepareLoad may have started
                        // into the same view, so that request can't overwrite the photo when it
                        // finishes later.
                        if (bitmap != null) {
                            Picasso.with(activity).cancelRequest(holder.profileimage);
                            holder.profileimage.setImageBitmap(bitmap);
                        } else {
                            // Gender "0" selects the male default, and any other value, null
                            // included, selects the female default.
                            if ("0".equals(adapterData.getGender())) {
                                Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);
                            } else {
                                Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);

                            }
                        }

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // On failure the gender default replaces the placeholder. If that load
                        // also fails, Picasso shows the placeholder as its error image.
                        if ("0".equals(adapterData.getGender())) {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);
                        } else {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);

                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Shows the gender default while the real photo loads. onBitmapLoaded
                        // later cancels this request and swaps in the photo.
                        if ("0".equals(adapterData.getGender())) {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);
                        } else {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(holder.profileimage);

                        }
                    }
                };
                Picasso.with(activity).load(adapterData.getPhoto()).into(holder.target);


            }
            // Reports the position passed to this bind call, and does nothing while no listener is
            // set.
            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listner != null) {
                        listner.onclick(view, position);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while binding is printed, and any field not yet set keeps the value
            // from the row this holder last showed.
            e.printStackTrace();
        }
    }

    /**
     * Every row uses TYPE_ITEM, and TYPE_HEADER and TYPE_AD are never returned here.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface Onclick {
        public void onclick(View view, int pos);
    }

    // data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bottomlay;
        ImageView attendanceimg, profileimage;
        TextView attendancestatus, childname, section, rollno, classname, regno, serialno;
        Button detail;
        /**
         * This holder's current image Target, replaced on each bind that has a photo and null
         * until the first such bind.
         */
        Target target;

        public ViewHolder(View view) {
            super(view);
            this.bottomlay = (RelativeLayout) view.findViewById(R.id.bottomlay);
            this.attendanceimg = (ImageView) view.findViewById(R.id.attendanceimg);
            this.attendancestatus = (TextView) view.findViewById(R.id.attendancestatus);
            this.profileimage = (ImageView) view.findViewById(R.id.profileimage);
            this.childname = (TextView) view.findViewById(R.id.childname);
            this.section = (TextView) view.findViewById(R.id.section);
            this.rollno = (TextView) view.findViewById(R.id.rollno);
            this.classname = (TextView) view.findViewById(R.id.classname);
            this.regno = (TextView) view.findViewById(R.id.regno);
            this.serialno = (TextView) view.findViewById(R.id.serialno);
            this.detail = (Button) view.findViewById(R.id.detail);


        }
    }
}
