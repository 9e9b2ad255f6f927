/*
 * Picks images and uploads them against a blackboard ID that the intent already carries, using the
 * upload chain inherited from AddFormActivity. No entry is posted first, so the add button starts
 * the upload directly.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;

import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;

/**
 * Adds photos to a blackboard entry, or with isedit replaces the photo named by "filename".
 */
public class AddBlackBoardActivity extends AddFormActivity implements View.OnClickListener {
    boolean isedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isedit = getIntent().getBooleanExtra("isedit", false);
        setup(R.layout.activity_add_black_board, getIntent().getStringExtra("title"));
        findViewById(R.id.attach).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attach) {
            // In edit mode only one image may be picked, and pick clears earlier picks when the
            // limit is 1, so a replace sends a single file.
            pick(true, isedit ? 1 : 5);
        } else if (files.isEmpty()) {
            AppUtils.toast(this, "Select image");
        } else {
            upload(getIntent().getStringExtra("BlackBoardID"), "BlackBoard", isedit ? getIntent().getStringExtra("filename") : null, 0);
        }
    }
}
