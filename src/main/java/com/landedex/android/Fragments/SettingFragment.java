/*
 * Settings screen with three rows, each of which opens another activity. Only the branch list gets
 * an extra, "fromhome" set to true.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.landedex.android.Activities.BranchListActivity;
import com.landedex.android.Activities.ChangePasswordActivity;
import com.landedex.android.Activities.UpdateDetailActivity;
import com.landedex.android.R;

/**
 * Settings menu: change password, edit profile, change branch.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        v.findViewById(R.id.changepassword).setOnClickListener(this);
        v.findViewById(R.id.editprofile).setOnClickListener(this);
        v.findViewById(R.id.changebranch).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.changepassword) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        } else if (view.getId() == R.id.editprofile) {
            startActivity(new Intent(getActivity(), UpdateDetailActivity.class));
        } else {
            // Every click that is not on the first two rows lands here, which in this layout means
            // the change-branch row.
            startActivity(new Intent(getActivity(), BranchListActivity.class).putExtra("fromhome", true));
        }
    }
}
