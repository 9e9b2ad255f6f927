/*
 * Posts a video entry with a title, description and link for the class, section and subject IDs
 * from the intent. The form has no attachments.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;

public class AddVideosDetailsActivity extends AddFormActivity implements View.OnClickListener {
    EditText title, desc, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_add_videos_details, "Add Video");
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        url = findViewById(R.id.url);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The && chain stops at the first blank field, so only that field shows an error and takes
        // focus.
        if (!empty(title, "Enter title") && !empty(desc, "Enter description") && !empty(url, "Enter YouTube link")) {
            // The link is trimmed and sent as YouTubeID with SequenceNo "0". No files are picked
            // on this screen, so a 200 reply closes it straight away.
            post(AppUtils.AddYouTubeVideo, "", "ClassID", getIntent().getStringExtra("ClassID"),
                    "SectionID", getIntent().getStringExtra("SectionID"), "SubjectID", getIntent().getStringExtra("SubjectID"),
                    "Title", title.getText().toString(), "Description", desc.getText().toString(),
                    "YouTubeID", url.getText().toString().trim(), "SequenceNo", "0");
        }
    }
}
