/*
 * Posts a diary entry for the class, section and subject IDs passed in the intent, with a title,
 * description and a date the user can change. The form has no attachments.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;

public class AddDiary extends AddFormActivity implements View.OnClickListener {
    EditText title, desc;
    TextView date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_add_diary, "Add Diary");
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        date = findViewById(R.id.date);
        // Defaults to today in M/d/yyyy, the same month/day/year order that pickDate writes.
        date.setText(today());
        date.setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.date) {
            pickDate(date);
        } else if (!empty(title, "Enter title") && !empty(desc, "Enter description")) {
            // The upload type is empty and this form never calls pick, so files stays empty. After
            // a 200 reply, upload finishes right away with RESULT_OK.
            post(AppUtils.AddParentDiaryEntry, "", "ClassID", getIntent().getStringExtra("ClassID"),
                    "SectionID", getIntent().getStringExtra("SectionID"), "SubjectID", getIntent().getStringExtra("SubjectID"),
                    "Title", title.getText().toString(), "Description", desc.getText().toString(), "PBDate", date.getText().toString());
        }
    }
}
