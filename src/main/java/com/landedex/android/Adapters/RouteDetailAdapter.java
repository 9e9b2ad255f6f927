/*
 * Supplies a two-page pager. Page 0 is a RouteStopsFragment titled "Stops" and page 1 is a
 * RouteStudentsFragment titled "Passenger". Because it extends FragmentStatePagerAdapter, getItem
 * is called only when a page is needed, and pages the user swipes away from may be destroyed and
 * later rebuilt from saved state.
 */
package com.landedex.android.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.landedex.android.Fragments.RouteStopsFragment;
import com.landedex.android.Fragments.RouteStudentsFragment;

public class RouteDetailAdapter extends FragmentStatePagerAdapter {

    String type = "";

    public RouteDetailAdapter(FragmentManager fm, String type) {
        super(fm);
        this.type = type;

    }

    @Override
    public Fragment getItem(int i) {


        switch (i) {
            case 0:

                // Every type shows the plain stop list. A null type throws here.
                if (type.equalsIgnoreCase("0")) {
                    return new RouteStopsFragment();
                }else {
                    return new RouteStopsFragment();
                }



            case 1:
                return new RouteStudentsFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageTitle. Any position past 1 falls
        // through both switches and gets null.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Stops";
            case 1:
                return "Passenger";


        }
        return null;
    }
}
