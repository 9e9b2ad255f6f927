/*
 * Creates a blackboard entry for the subject, class, section and period in the "data" extra, then
 * uploads any picked images under the new entry's ID. The "selecteddate" extra becomes the entry
 * date.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landedex.android.Models.BlackBoardSelectionBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;

public class AddBlackBoardDetailsActivity extends AddFormActivity implements View.OnClickListener {
    EditText title;
    BlackBoardSelectionBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass a BlackBoardSelectionBean under "data". Its names build the toolbar
        // title, for example "Maths 5-A".
        bean = (BlackBoardSelectionBean) getIntent().getSerializableExtra("data");
        setup(R.layout.activity_add_black_board_details, bean.SubjectName + " " + bean.ClassName + "-" + bean.SectionName);
        title = findViewById(R.id.title);
        findViewById(R.id.attach).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attach) {
            pick(true, 5);
        } else if (!empty(title, "Enter title")) {
            // On a 200 reply the returned Data ID is used to upload the picked images with type
            // "BlackBoard". If none were picked, the screen closes at once.
            post(AppUtils.AddBlackBoardEntry, "BlackBoard", "EntryDate", getIntent().getStringExtra("selecteddate"),
                    "ClassID", bean.ClassID, "SectionID", bean.SectionID, "SubjectID", bean.SubjectID,
                    "PeriodID", bean.PeriodID, "Title", title.getText().toString());
        }
    }
}
