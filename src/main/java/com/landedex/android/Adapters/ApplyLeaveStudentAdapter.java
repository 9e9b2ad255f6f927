/*
 * Spinner adapter that shows each ParentChildBeans item's name and photo, with one layout for the
 * closed spinner and another for its drop-down rows. Both view methods cast the item at the
 * position to ParentChildBeans and set the name. If a photo path exists, they load it through
 * Picasso into a Target, putting the stored base URL in front of a relative path. If that load
 * fails, a male or female default image, chosen by gender, is loaded instead, with a placeholder
 * drawable as the last fallback.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class ApplyLeaveStudentAdapter extends ArrayAdapter<String> {


    private Activity activity;
    public Resources res;
    ParentChildBeans tempValues = null;
    LayoutInflater inflater;
    boolean ischange = false;
    boolean showname = false;

    /**
     * data is the same list handed to super. Its items must be ParentChildBeans, or the casts in
     * both view methods throw ClassCastException.
     */
    private ArrayList data;

    public ApplyLeaveStudentAdapter(Activity a, int textViewResourceId, ArrayList objects, Resources res) {
        super(a, textViewResourceId, objects);
        activity = a;
        data = objects;
        this.res = res;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShowname(boolean showname) {
        this.showname = showname;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = getdropView(position, convertView, parent);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * convertView is ignored, so each call inflates a fresh applyleave_student_adapter row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.applyleave_student_adapter, parent, false);
        tempValues = null;
        tempValues = (ParentChildBeans) data.get(position);
        TextView studentname = (TextView) row.findViewById(R.id.studentname);
        studentname.setText(tempValues.getName());
        final ImageView img = (ImageView) row.findViewById(R.id.img);

        // With an empty photo nothing is loaded and the ImageView keeps what the layout gives it;
        // the gender fallback runs only after a load that fails.
        if (!TextUtils.isEmpty(tempValues.getPhoto())) {
            String imgurl = tempValues.getPhoto();
            // Any path without "http" counts as relative: a photo "uploads/5.jpg" becomes the
            // stored base URL followed by "uploads/5.jpg".
            if (!imgurl.contains("http")) {
                imgurl = AppPreferences.getBaseUrl(activity) + tempValues.getPhoto();
            }

            Log.d("", "URL " + imgurl);
            // rowValues pins this row's item, because tempValues is a shared field that the next
            // view call overwrites before the asynchronous callback runs.
            final ParentChildBeans rowValues = tempValues;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null)
                        img.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (rowValues != null) {
                        if (rowValues.getGender().equals("0")) {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(img);
                        } else {
                            Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(img);
                        }
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso holds a Target only weakly, so storing it as a view tag keeps it alive until
            // the load ends; without this the callback may never run.
            img.setTag(R.id.img, target);
            Picasso.with(activity).load(imgurl).into(target);

        }
        return row;
    }

    public View getdropView(int position, View v, ViewGroup parent) {

        // convertView v is ignored here too, and the drop-down layout is inflated on every call.
        View view = inflater.inflate(R.layout.student_spinner_adapter_dropdown, parent, false);
        tempValues = null;
        tempValues = (ParentChildBeans) data.get(position);
        final ImageView img = view.findViewById(R.id.img);
        TextView name = view.findViewById(R.id.studentname);
        name.setText(tempValues.getName());
        if (!TextUtils.isEmpty(tempValues.getPhoto())) {
            String imgurl = tempValues.getPhoto();
            if (!imgurl.contains("http")) {
                imgurl = AppPreferences.getBaseUrl(activity) + tempValues.getPhoto();
            }
            Log.d("", "URL " + imgurl);
            final ParentChildBeans rowValues = tempValues;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null)
                        img.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                    // Gender "0" picks MaleImageBase and any other value picks FeMaleImageBase.
                    // Each is loaded with the base URL in front, with profile_placeholder if it fails.
                    if (rowValues.getGender().equals("0")) {
                        Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(img);
                    } else {
                        Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(img);
                    }

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The Target is kept as a tag for the same reason as in getCustomView.
            img.setTag(R.id.img, target);
            Picasso.with(activity).load(imgurl).into(target);
        }
        return view;
    }


}
