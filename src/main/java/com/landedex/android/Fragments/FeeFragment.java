/*
 * Shows the fee screen. It sizes a header and the branch logo from the screen height, and puts a
 * student spinner in the host activity's toolbar. It fills that spinner with the parent's children
 * fetched from the server, and hosts two tabs of fee fragments. The parentdata list is shared
 * between GetChilds and the spinner adapter: GetChilds clears and refills the same list object,
 * then notifies the adapter. The tab fragments get the onPay listener, which passes a fee ID on to
 * startPayment. init must run after height is read, because every header size is derived from it.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeFragment extends Fragment {
    /**
     * Screen height in pixels. onCreateView sets it before calling init, which uses it to size the
     * header and logo.
     */
    int height = 0;
    Spinner studentspinner;
    StudentSpinnerAdapter adapter;
    RelativeLayout topmainlay;
    /**
     * Backs the spinner adapter by reference, so it must be mutated in place rather than replaced
     * for the spinner to see new children.
     */
    ArrayList<ParentChildBeans> parentdata = new ArrayList<>();
    ImageView logo;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabPagerAdapter tabPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.feefragment, viewGroup, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Read before init, because init computes layout heights from this value.
        height = display.getHeight();

        init(v);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Fee");
        return v;
    }


    /**
     * This method init all the UI elements
     */

    private void init(View v) {


        // The header is 20% of the screen height and the logo 19%, truncated by the int cast. For
        // example, height 1920 gives 384 for the header and 364 for the logo (364.8 truncated).
        CollapsingToolbarLayout.LayoutParams
                llp = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.20));

        LinearLayout.LayoutParams logoparam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.19));

        topmainlay = (RelativeLayout) v.findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(llp);
        logo = (ImageView) v.findViewById(R.id.logo);
        logo.setLayoutParams(logoparam);

        // The branch logo is loaded only when the stored image URL is non-empty; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(getActivity()))) {

            Picasso.with(getActivity())
                    .load(AppPreferences.getSBranchImage(getActivity()))
                    .into(logo);
        }


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fee");


        // The host must be a HomeActivity, since its toolbar field is read directly.
        Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;

        if (toolbar != null) {
            // The spinner is looked up inside the toolbar's first child, so the toolbar layout
            // must place the view holding R.id.spinner first.
            View customNav = toolbar.getChildAt(0);

            if (customNav != null) {

                customNav.setVisibility(View.GONE);
                studentspinner = (Spinner) customNav.findViewById(R.id.spinner);
                studentspinner.setVisibility(View.VISIBLE);
            }

        }

        // The adapter wraps the parentdata list itself, so GetChilds' clear/add followed by
        // notifyDataSetChanged updates the spinner.
        adapter = new StudentSpinnerAdapter(getActivity(),
                R.layout.student_spinner_adapter, parentdata, getResources());
        studentspinner.setAdapter(adapter);


        // Children are fetched only when online; offline, the spinner keeps the initially empty
        // list.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetChilds();

        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

        studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes parentdata directly because the adapter is backed by that
                // list. The size check avoids a get on an empty list.
                if (parentdata.size() > 0) {
                    String profileimgurl = parentdata.get(position).getPhoto();
                    Log.d("", "profile url " + profileimgurl);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) v.findViewById(R.id.detail_tabs);
        // The child fragment manager nests the tab fragments inside this fragment rather than the
        // activity.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(tabPagerAdapter);
        mTabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        // Tabs are built from the adapter's page titles and kept in sync with page swipes.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Supplies the two fee tabs. Each getItem call builds a new fragment and hands it the shared
     * onPay listener, so both tabs route payments to this fragment.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions other than 0 and 1 give null; getCount returns 2, so only those two are
            // requested.
            switch (position) {
                case 0:
                    fragment = new AllFeeFragment();
                    ((AllFeeFragment) fragment).setListnerPay(onPay);
                    break;
                case 1:
                    fragment = new PaidFeeFragment();
                    ((PaidFeeFragment) fragment).setListnerPay(onPay);
                    break;

            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The titles come from AppUtils.tabs by position, so that array needs at least two
            // entries.
            return AppUtils.tabs[position];
        }

        @Override
        public int getCount() {
            return 2;
        }


    }

    /**
     * fetch parent's child details
     */
    private void GetChilds() {


        // Builds a JSON body from the device ID and stored user ID, and sends it to
        // GETPARENTCHILDLIST. The reply is handled in the OnSucess callback, which refills
        // parentdata.
        try {

            JSONObject jObject = new JSONObject();
            jObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jObject.accumulate("ID", AppPreferences.getID(getActivity()));


            String urlParameters = jObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector conn = new ServerConnector(getActivity(), urlParameters);
            conn.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {


                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.getInt("Code");

                        // Code 200 replaces the children, and 101 ends the session; any other code
                        // leaves the list untouched.
                        if (code == 200) {

                            // Cleared first so a repeated fetch replaces the children instead of
                            // appending duplicates.
                            parentdata.clear();

                            JSONArray array = jsonObject.getJSONArray("List");

                            for (int i = 0; i < array.length(); i++) {

                                String name = array.getJSONObject(i).getString("Name");
                                String rollno = array.getJSONObject(i).getString("RollNo");
                                String sect = array.getJSONObject(i).getString("SectionName");
                                String className = array.getJSONObject(i).getString("ClassName");
                                String photo = array.getJSONObject(i).getString("Photo");
                                String studentid = array.getJSONObject(i).getString("StudentID");
                                String father = array.getJSONObject(i).getString("FatherName");
                                String mother = array.getJSONObject(i).getString("MotherName");
                                String gender = array.getJSONObject(i).getString("Gender");

                                ParentChildBeans bean = new ParentChildBeans();

                                bean.setName(name);
                                bean.setGender(gender);
                                bean.setRollNo(rollno);
                                // Only the word "Section" is removed, so "Section A" becomes " A"
                                // with its leading space kept.
                                bean.setSectionName(sect.replace("Section", ""));
                                bean.setStudentID(studentid);
                                bean.setClassName(className);
                                bean.setFatherName(father);
                                bean.setMotherName(mother);
                                // The photo URL is the image base, the stored user ID, an
                                // underscore and the file name. For example, ID 42 and "a.jpg"
                                // give base + "42_a.jpg".
                                bean.setPhoto(AppUtils.IMAGE_BASE_URL + "" + AppPreferences.getID(getActivity()) + "_" + photo);
                                parentdata.add(bean);


                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        } else if (code == 101) {
                            String msg = jsonObject.getString("Message");

                            AppUtils.toast(getActivity(), msg);
                            AppPreferences.Logout(getActivity());
                            Intent in = new Intent(getActivity(), LoginActivity.class);
                            startActivity(in);
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        // A missing key or non-JSON reply is only logged. If this happens partway
                        // through the loop, parentdata keeps the entries added so far without the
                        // adapter being notified.
                        e.printStackTrace();
                    }


                }
            });


            // The endpoint constant is the single argument; the body was given to the constructor.
            conn.execute(new String[]{AppUtils.GETPARENTCHILDLIST});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared with both tab fragments; payFee forwards the chosen fee ID to startPayment.
     */
    onPay onPay = new onPay() {
        @Override
        public void payFee(String ID) {
            startPayment(ID);
        }
    };

    /**
     * Reached from either tab through onPay.payFee with the fee's ID.
     */
    public void startPayment(String ID) {
    }

    /**
     * Callback contract the tab fragments use to report which fee ID to pay.
     */
    public interface onPay {
        void payFee(String ID);
    }
}
