/*
 * Shows a tabbed route detail screen headed by the logged-in user's school name, name, mobile
 * number and photo. The screen title and the "type" value both come from the starting Intent, and
 * the type is handed to RouteDetailAdapter, which supplies the pages of the ViewPager that the
 * TabLayout mirrors as tabs.
 */
package com.landedex.android.Activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landedex.android.Adapters.RouteDetailAdapter;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

public class RouteDetailsActivity extends AppCompatActivity {

    TextView branchname, name, mobileno;
    CircleImageView profile_image;
    Toolbar toolbar;
    Target profileTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_details);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Both the title here and the adapter's type below come from extras set by whichever
            // screen starts this one.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.pager);
        RouteDetailAdapter adapter = new RouteDetailAdapter(getSupportFragmentManager(),
                getIntent().getStringExtra("type"));
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        // setupWithViewPager builds the tabs from the adapter's pages and their titles, so the
        // adapter has to be set before this call.
        tabLayout.setupWithViewPager(viewPager);

        branchname = findViewById(R.id.branchname);
        // These header values are read from AppPreferences, not from the route data, so they
        // reflect the stored login.
        branchname.setText(AppPreferences.getSchoolName(getApplicationContext()));
        profile_image = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        name.setText(AppPreferences.getName(getApplicationContext()));

        mobileno = findViewById(R.id.mobileno);
        mobileno.setText(AppPreferences.getMobile(getApplicationContext()));

        if (!TextUtils.isEmpty(AppPreferences.getUserImage(getApplicationContext()))) {
            // The stored user image is used as the full URL, with no base URL prefix, unlike the
            // fallback below; an empty value skips loading and keeps the layout image.
            Picasso.with(this).load(AppPreferences.getUserImage(getApplicationContext()))
                    .error(R.drawable.profile_placeholder).into(profileTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        profile_image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // On failure the MaleImageBase image from the base URL is loaded straight into
                    // the view, with the local placeholder as the last resort.
                    Picasso.with(RouteDetailsActivity.this).load(AppPreferences.getBaseUrl(RouteDetailsActivity.this) + AppUtils.MaleImageBase)
                            .error(R.drawable.profile_placeholder).into(profile_image);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }
}
