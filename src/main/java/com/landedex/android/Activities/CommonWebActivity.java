/*
 * Hosts a CommonWebView fragment under a toolbar, titled "Online Class" and loading the "url"
 * intent extra.
 */
package com.landedex.android.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Fragments.CommonWebView;
import com.landedex.android.R;

public class CommonWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        init();
    }

    private void init() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The OCID and url extras are handed to the fragment before it is committed into
        // container_body.
        CommonWebView fragment = new CommonWebView();
        fragment.setOCID(getIntent().getStringExtra("OCID"));
        fragment.setUrl("Online Class", getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();

    }
}
