/*
 * Adapts ParentChildBeans entries for a spinner that shows a student photo. The closed view comes
 * from getCustomView using student_spinner_adapter, and each drop-down row comes from getdropView
 * using student_spinner_adapter_dropdown, which also sets the student's name. Both inflate a fresh
 * row on every call and load the photo with Picasso into a Target. A photo value without "http" is
 * appended to the base URL from AppPreferences.getBaseUrl. A failed load falls back to a
 * gender-based default image from that base URL, and then to profile_placeholder. The closed view
 * also uses the gender default when the photo is empty.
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

/**
 * Declared with String as the item type, yet entries are cast to ParentChildBeans when read, so
 * the list must hold only those beans.
 */
public class StudentSpinnerAdapter extends ArrayAdapter<String> {

    public Resources res;
    LayoutInflater inflater;
    boolean ischange = false;
    private ArrayList data;
    private Activity activity;
    /**
     * Shared by both view builders and overwritten on every call. The Picasso callbacks use the
     * final local copy, item, so each callback keeps the bean of its own row.
     */
    ParentChildBeans tempValues = null;
    boolean showname = false;

    public StudentSpinnerAdapter(Activity activity, int textViewResourceId, ArrayList objects, Resources resLocal) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        data = objects;
        res = resLocal;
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
        return getdropView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is ignored, so no reused view can
        // carry over an earlier student's image.
        final View row = inflater.inflate(R.layout.student_spinner_adapter, parent, false);
        tempValues = null;
        tempValues = (ParentChildBeans) data.get(position);
        final ParentChildBeans item = tempValues;

        TextView label = row.findViewById(R.id.studentname);
        //image icons
        final ImageView img = row.findViewById(R.id.img);
        if (!TextUtils.isEmpty(tempValues.getPhoto())) {
            String url = tempValues.getPhoto();
            // Any value containing "http" anywhere is used unchanged. Otherwise it is appended to
            // the base URL: "p/1.jpg" becomes base + "p/1.jpg".
            if (!url.contains("http")) {
                url = AppPreferences.getBaseUrl(activity) + tempValues.getPhoto();
            }
            Log.d("", "URL " + url);
            // Picasso keeps only a weak reference to a Target, so the tag set below holds this one
            // reachable until the load finishes.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        img.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (item != null) {
                        // Gender "0" selects AppUtils.MaleImageBase, and any other value selects
                        // FeMaleImageBase. Each is appended to the base URL, and error() shows
                        // profile_placeholder if that load also fails.
                        if (item.getGender().equals("0")) {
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
            img.setTag(target);
            Picasso.with(activity).load(url).into(target);

        } else {
            if (tempValues != null) {
                // Here the photo is empty, so the gender default is loaded straight away, using
                // the same rule as the failure callback above.
                if (tempValues.getGender().equals("0")) {
                    Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(img);
                } else {
                    Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(img);
                }
            }
        }
        return row;
    }

    public View getdropView(int position, View convertView, ViewGroup parent) {

        // A fresh row for every drop-down entry, again ignoring convertView, so each row gets its
        // own ImageView and Target.
        View row = inflater.inflate(R.layout.student_spinner_adapter_dropdown, parent, false);
        tempValues = null;
        tempValues = (ParentChildBeans) data.get(position);
        final ParentChildBeans item = tempValues;

        final ImageView img = row.findViewById(R.id.img);
        TextView stdTitle = row.findViewById(R.id.studentname);
        stdTitle.setText(tempValues.getName());
        // Unlike getCustomView, an empty photo here leaves the image defined in the layout, with
        // no gender fallback.
        if (!TextUtils.isEmpty(tempValues.getPhoto())) {
            String url = tempValues.getPhoto();
            if (!url.contains("http")) {
                url = AppPreferences.getBaseUrl(activity) + tempValues.getPhoto();
            }
            Log.d("", "URL " + url);
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        img.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (item.getGender().equals("0")) {
                        Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(img);
                    } else {
                        Picasso.with(activity).load(AppPreferences.getBaseUrl(activity) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(img);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Kept as the tag so Picasso's weak reference to the Target survives until the
            // callback runs.
            img.setTag(target);
            Picasso.with(activity).load(url).into(target);
        }

        return row;
    }


}
