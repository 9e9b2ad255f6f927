/*
 * Posts a homework assignment with a title, detail, start and end dates, and the class, section
 * and subject IDs from the intent. It then uploads up to five picked files per pick under the
 * returned ID with type "Assignment".
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;

public class AddHomeWorkAssignmentActivity extends AddFormActivity implements View.OnClickListener {
    EditText title, desc;
    TextView startdate, enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_add_home_work_assignment, "Add Assignment");
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        startdate = findViewById(R.id.startdate);
        enddate = findViewById(R.id.enddate);
        // Both dates start as today and change only when the user picks a new one.
        startdate.setText(today());
        enddate.setText(today());
        startdate.setOnClickListener(this);
        enddate.setOnClickListener(this);
        findViewById(R.id.attach).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startdate || view.getId() == R.id.enddate) {
            // One handler serves both date fields. Casting the tapped view makes the picked date
            // go back into the field that was tapped.
            pickDate((TextView) view);
        } else if (view.getId() == R.id.attach) {
            // Opens the general file picker rather than the image picker. Each use allows up to
            // five files, and later picks add to the list.
            pick(false, 5);
        } else if (!empty(title, "Enter title") && !empty(desc, "Enter detail")) {
            // TaskType is always sent as "1". The dates are sent as shown, in M/d/yyyy order.
            post(AppUtils.AddAssignment, "Assignment", "ClassID", getIntent().getStringExtra("ClassID"),
                    "SectionID", getIntent().getStringExtra("SectionID"), "SubjectID", getIntent().getStringExtra("SubjectID"),
                    "Title", title.getText().toString(), "Detail", desc.getText().toString(),
                    "StartDate", startdate.getText().toString(), "EndDate", enddate.getText().toString(), "TaskType", "1");
        }
    }
}
