/*
 * Spinner adapter over a raw list of BranchBean objects. The closed spinner view inflates
 * branchspinneradapter and hides its name text. Drop-down rows use the same layout and show
 * getBranchName. Both paths inflate a new row on every call and ignore convertView. Each element
 * is cast to BranchBean, so an element of any other type throws ClassCastException when its
 * drop-down row is built.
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

import com.landedex.android.Models.BranchBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class BranchAdapter extends ArrayAdapter<String> {

    private Activity activity;
    /**
     * A raw list, so its element type is not checked when items are added. The cast to BranchBean
     * happens in getdropView.
     */
    private ArrayList data;
    public Resources res;
    /**
     * Temporary holder for the bean of the drop-down row being built. It is reassigned on each
     * call.
     */
    BranchBean tempValues = null;
    LayoutInflater inflater;
    boolean ischange = false;
    boolean showname = false;

    /*************  BranchAdapter Constructor *****************/
    public BranchAdapter(

            Activity activitySpinner,
            int resource,
            ArrayList objects,
            Resources resLocal
    ) {
        // Passing the list to ArrayAdapter makes the spinner's count follow this list.
        super(activitySpinner, resource, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        data     = objects;
        res      = resLocal;

        /***********  Layout inflater for the row layouts **********************/
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShowname(boolean showname) {
        this.showname = showname;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    // Called for each drop-down row
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View   row       = getdropView(position, convertView, parent);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View   row       = getCustomView(position, convertView, parent);
        return row;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call, and convertView is not reused.
        View row = inflater.inflate(R.layout.branchspinneradapter, parent, false);
        TextView studentname =  (TextView) row.findViewById(R.id.studentname);
        // The closed spinner hides the name text, so no branch name appears there.
        studentname.setVisibility(View.GONE);

        return row;
    }

    public View getdropView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.branchspinneradapter, parent, false);

        tempValues=null;
        // Throws ClassCastException if the element is not a BranchBean.
        tempValues = (BranchBean) data.get(position);

        TextView studentname =  (TextView) row.findViewById (R.id.studentname);
        studentname.setText(tempValues.getBranchName ());

        return row;
    }

}
