/*
 * Hosts a BlackBoardFragment under a toolbar titled "Blackboard" and passes the student and
 * subject IDs from the launching intent as the fragment's arguments.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.landedex.android.Fragments.BlackBoardFragment;
import com.landedex.android.R;

public class StudentBlackBoardListActivity extends AppCompatActivity {
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_black_board_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Blackboard");
        }
        fragmentManager = getSupportFragmentManager();

        Bundle bundle = new Bundle();
        BlackBoardFragment fragments = new BlackBoardFragment();
        // The intent's "StudentID" is stored under the key "id", while "SubjectID" keeps its name;
        // a missing extra becomes a null argument.
        bundle.putString("id", getIntent().getStringExtra("StudentID"));
        bundle.putString("SubjectID", getIntent().getStringExtra("SubjectID"));
        fragments.setArguments(bundle);
        // Uses replace with no back stack entry, so pressing back or the toolbar arrow simply
        // finishes the activity.
        fragmentManager.beginTransaction().replace(R.id.container_body, fragments).commit();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
