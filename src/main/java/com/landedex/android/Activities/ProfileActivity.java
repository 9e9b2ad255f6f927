/*
 * Shows the details of one student picked from a list fetched with the stored user ID. GetChilds
 * posts the device ID and that ID, and the callback walks the returned List, filling the text
 * views only from the entry whose StudentID matches the "studentid" Intent extra, ignoring case.
 * Father, mother and student photos load through Picasso into Target objects kept in fields; each
 * Target falls back to a default image from the server, and that load falls back to a local
 * placeholder drawable. The screen has no reload, so what it shows comes from the single request
 * made in init.
 */
package com.landedex.android.Activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Filled only when a list entry matches the requested student; if none does they keep their
     * layout text.
     */
    TextView srno, name, classname, sectionname, fathername, fathermobile, mothername, mothermobile, gender, dob,
            bloodgroup, adhaarno, fatheremail, motheremail, dateofadmission,fatherdob,motherdob;
    CircleImageView profile_image,fatherimage,mothersimage;
    Toolbar toolbar;
    /**
     * Picasso holds targets weakly, so these fields keep each anonymous Target reachable until its
     * load ends; a Target held only by the into call could be collected and its callbacks never
     * run.
     */
    Target fatherTarget, motherTarget, profileTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Profile");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fatherdob= findViewById(R.id.fatherdob);
        motherdob= findViewById(R.id.motherdob);
        profile_image = findViewById(R.id.profile_image);
        fatherimage = findViewById(R.id.fatherimage);
        mothersimage = findViewById(R.id.mothersimage);
        name = findViewById(R.id.name);
        classname = findViewById(R.id.classname);
        sectionname = findViewById(R.id.sectionname);
        fathername = findViewById(R.id.fathername);
        fathermobile = findViewById(R.id.fathermobile);
        fatheremail = findViewById(R.id.fatheremail);
        mothername = findViewById(R.id.mothername);
        mothermobile = findViewById(R.id.mothermobile);
        motheremail = findViewById(R.id.motheremail);
        srno = findViewById(R.id.srno);
        gender = findViewById(R.id.gender);
        dob = findViewById(R.id.dob);
        bloodgroup = findViewById(R.id.bloodgroup);
        adhaarno = findViewById(R.id.adhaarno);
        dateofadmission = findViewById(R.id.dateofadmission);
        // Every view must be bound before GetChilds, because the response callback writes straight
        // into these fields.
        GetChilds();
    }

    private void GetChilds() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            // The ID sent is the one stored in AppPreferences, not the student ID; the student is
            // chosen on the client after the whole list returns.
            jsonObject.accumulate("ID", AppPreferences.getID(this));
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector runner = new ServerConnector(this, urlParameters);
            runner.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    try {
                        // Read inside the callback; when the extra is absent it is null,
                        // equalsIgnoreCase(null) returns false for every entry, and nothing on the
                        // screen is filled.
                        String studentid = getIntent().getStringExtra("studentid");
                        JSONObject jsonObject = new JSONObject(result);
                        int Code = jsonObject.getInt("Code");
                        if (Code == 200) {
                            // Any Code other than 200 leaves the screen unfilled and shows no
                            // message.
                            JSONArray array = jsonObject.getJSONArray("List");
                            for (int j = 0; j < array.length(); j++) {
                                String Name = array.getJSONObject(j).getString("Name");
                                // Every key read below, RollNo and AttandanceStatus included, must
                                // be present in each entry: getString throws on a missing key, and
                                // the catch at the end then abandons the remaining entries.
                                array.getJSONObject(j).getString("RollNo");
                                String SectionName = array.getJSONObject(j).getString("SectionName");
                                String ClassName = array.getJSONObject(j).getString("ClassName");
                                array.getJSONObject(j).getString("AttandanceStatus");
                                String Photo = array.getJSONObject(j).getString("Photo");
                                String StudentID = array.getJSONObject(j).getString("StudentID");
                                String FatherName = array.getJSONObject(j).getString("FatherName");
                                String MotherName = array.getJSONObject(j).getString("MotherName");
                                String Genrder = array.getJSONObject(j).getString("Gender");
                                String StudentSID = array.getJSONObject(j).getString("StudentSID");
                                String FathersDOB = array.getJSONObject(j).getString("FathersDOB");
                                String FatherImage = array.getJSONObject(j).getString("FatherImage");
                                String FatherEmailID = array.getJSONObject(j).getString("FatherEmailID");
                                String FatherMobileNo = array.getJSONObject(j).getString("FatherMobileNo");
                                String MotherMobileNo = array.getJSONObject(j).getString("MotherMobileNo");
                                String MotherImage = array.getJSONObject(j).getString("MotherImage");
                                String MothersDOB = array.getJSONObject(j).getString("MothersDOB");
                                String MotherEmailID = array.getJSONObject(j).getString("MotherEmailID");
                                String DateOfAdmission = array.getJSONObject(j).getString("DateOfAdmission");
                                String BloodGroup = array.getJSONObject(j).getString("BloodGroup");
                                String AadharCardNo = array.getJSONObject(j).getString("AadharCardNo");
                                String DateOfBirth = array.getJSONObject(j).getString("DateOfBirth");

                                // Every entry is read in full before this check; if several
                                // entries match, each later match overwrites the views, so the
                                // last one wins.
                                if (StudentID.equalsIgnoreCase(studentid)) {
                                    name.setText(Name);
                                    classname.setText(ClassName);
                                    sectionname.setText(SectionName);
                                    fathername.setText(FatherName);
                                    // The label prefixes are added in code, so these views show
                                    // for example "Mobile No. : " followed by the value exactly as
                                    // sent.
                                    fathermobile.setText("Mobile No. : "+FatherMobileNo);
                                    fatheremail.setText("Email ID : "+FatherEmailID);
                                    mothername.setText(MotherName);
                                    mothermobile.setText("Mobile No. : "+MotherMobileNo);
                                    motheremail.setText("Email ID : "+MotherEmailID);
                                    srno.setText(StudentSID);
                                    gender.setText(Genrder);
                                    dateofadmission.setText(DateOfAdmission);
                                    dob.setText(DateOfBirth);
                                    bloodgroup.setText(BloodGroup);
                                    adhaarno.setText(AadharCardNo);
                                    motherdob.setText("DOB : "+MothersDOB);
                                    fatherdob.setText("DOB : "+FathersDOB);

                                    // Parent images load only when a path is given, otherwise the
                                    // view keeps its layout image; the path is appended to the
                                    // stored base URL.
                                    if (!TextUtils.isEmpty(FatherImage)) {
                                        Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(getApplicationContext()) + FatherImage)
                                                .error(R.drawable.profile_placeholder).into(fatherTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // Picasso delivers to the Target rather than to an
                                                // ImageView, so the bitmap is set on the view here,
                                                // and only when it is not null.
                                                if (bitmap != null) {
                                                    fatherimage.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                // The fallback loads the MaleImageBase path from the
                                                // same base URL straight into the view, with the
                                                // local placeholder as the last resort if that also
                                                // fails.
                                                Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(ProfileActivity.this) + AppUtils.MaleImageBase)
                                                        .error(R.drawable.profile_placeholder).into(fatherimage);
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                                    }

                                    if (!TextUtils.isEmpty(MotherImage)) {
                                        Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(getApplicationContext()) + MotherImage)
                                                .error(R.drawable.profile_placeholder).into(motherTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                if (bitmap != null) {
                                                    mothersimage.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                // Same fallback chain as for the father, using
                                                // FeMaleImageBase instead.
                                                Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(ProfileActivity.this) + AppUtils.FeMaleImageBase)
                                                        .error(R.drawable.profile_placeholder).into(mothersimage);
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                                    }

                                    // The student photo has no emptiness check; with an empty
                                    // Photo the request is the base URL alone, and its failure
                                    // leads to the gender fallback below.
                                    Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(getApplicationContext()) + Photo)
                                            .error(R.drawable.profile_placeholder).into(profileTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            if (bitmap != null) {
                                                profile_image.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                            // Gender "0" picks MaleImageBase, and every other
                                            // value, an empty one included, picks FeMaleImageBase;
                                            // both end at the local placeholder if the load fails.
                                            if (Genrder.equals("0")) {
                                                Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(ProfileActivity.this) + AppUtils.MaleImageBase)
                                                        .error(R.drawable.profile_placeholder).into(profile_image);
                                            } else {
                                                Picasso.with(ProfileActivity.this).load(AppPreferences.getBaseUrl(ProfileActivity.this) + AppUtils.FeMaleImageBase)
                                                        .error(R.drawable.profile_placeholder).into(profile_image);
                                            }
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors are only printed; views already set before the failure
                        // keep their new text and image loads already started still complete.
                        e.printStackTrace();
                    }
                }
            });
            // The JSON body went to the constructor; execute receives the GETPARENTCHILDLIST
            // endpoint constant.
            runner.execute(AppUtils.GETPARENTCHILDLIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
