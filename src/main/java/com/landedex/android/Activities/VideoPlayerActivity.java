/*
 * Shows the activity_video_player layout and adds no behavior of its own.
 */
package com.landedex.android.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landedex.android.R;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }
}
