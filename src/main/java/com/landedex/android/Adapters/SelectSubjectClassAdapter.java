/*
 * Adapts SubjectBean entries for a spinner, showing each bean's subject name in the txt TextView
 * of the onlineclassspinneradapter layout. Both the closed view and the drop-down rows come from
 * rowview. It inflates a row only when no view is passed in for reuse, and caches the TextView in
 * a holder set as the view's tag.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landedex.android.Models.SubjectBean;
import com.landedex.android.R;

import java.util.List;

public class SelectSubjectClassAdapter extends ArrayAdapter<SubjectBean> {
    LayoutInflater flater;

    public SelectSubjectClassAdapter(Activity activity, List<SubjectBean> listsoure) {
        // The list is handed to ArrayAdapter, which answers getItem and getCount from it.
        super(activity, R.layout.onlineclassspinneradapter,R.id.txt, listsoure);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = rowview(convertView, position);
        return rowview;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = rowview(convertView, position);
        return rowview;
    }

    private View rowview(View convertView , int position){

        SubjectBean rowItem = (SubjectBean) getItem(position);
        viewHolder holder ;
        View rowview = convertView;
        if (rowview==null) {

            holder = new viewHolder();
            flater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.onlineclassspinneradapter, null, false);

            holder.txtTitle = (TextView) rowview.findViewById(R.id.txt);

            rowview.setTag(holder);
        }else{
            // Views passed back here were all built by rowview through getView or getDropDownView,
            // so the tag is always a viewHolder.
            holder = (viewHolder) rowview.getTag();
        }
        // Set on every call, so a recycled row shows the current subject.
        holder.txtTitle.setText(rowItem.getSubjectName());


        return rowview;
    }
    private class viewHolder{
        TextView txtTitle;
    }

}
