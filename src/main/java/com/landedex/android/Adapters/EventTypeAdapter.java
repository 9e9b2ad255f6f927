/*
 * Backs a spinner with EventTypeBean items, showing each one's name in a branchspinneradapter row
 * for both the closed spinner and its drop-down list. The list is raw-typed and each element is
 * cast to EventTypeBean, so any other element type throws ClassCastException when it is shown.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landedex.android.Models.EventTypeBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class EventTypeAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    private ArrayList data;
    EventTypeBean tempValues = null;
    public Resources res;
    private Activity activity;

    public EventTypeAdapter(Activity activitySpinner, int textViewResourceId, ArrayList objects, Resources resLocal) {
        // The layout passed to the superclass is fixed, so the textViewResourceId argument has no
        // effect.
        super(activitySpinner, R.layout.branchspinneradapter, objects);
        activity = activitySpinner;
        data = objects;
        res = resLocal;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getdropView(position, convertView, parent);
    }

    /**
     * Both view methods build identical rows from a freshly inflated layout; tempValues is
     * overwritten on each call and only holds the item shown last.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.branchspinneradapter, parent, false);
        TextView branchname = (TextView) layout.findViewById(R.id.studentname);
        tempValues = (EventTypeBean) data.get(position);
        branchname.setText(tempValues.getName());

        return layout;
    }

    public View getdropView(int position, View convertView, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.branchspinneradapter, parent, false);
        tempValues = (EventTypeBean) data.get(position);
        TextView branchname = (TextView) layout.findViewById(R.id.studentname);
        branchname.setText(tempValues.getName());
        return layout;
    }

}
