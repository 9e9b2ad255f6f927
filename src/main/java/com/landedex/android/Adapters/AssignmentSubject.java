/*
 * Adapter that shows each TeacherSubject's name in a padded spinner_rows text view, reusing a
 * passed convertView.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landedex.android.Models.TeacherSubject;
import com.landedex.android.R;

import java.util.ArrayList;

public class AssignmentSubject extends ArrayAdapter<TeacherSubject> {

    Activity mContext;
    ArrayList<TeacherSubject> data = null;

    public AssignmentSubject(Activity context, ArrayList<TeacherSubject> data) {
        super(context, R.layout.spinner_rows, data);
        this.mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(R.layout.spinner_rows, parent, false);
        }


        // The same list is given to super, so the item count follows this list's size.
        TeacherSubject newobj = data.get(position);
        TextView label = (TextView) convertView.findViewById(R.id.company);
        // setPadding takes pixels, so this is 30 px on every side, set again on each bind.
        label.setPadding(30, 30, 30, 30);
        label.setText(newobj.getName());
        return convertView;
    }
}
