package com.landedex.android;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.BranchListActivity;
import com.landedex.android.Utils.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommonJobsTest extends AppTest {

    @Test
    public void pickBranchOpensHome() {
        BranchListActivity a = open(BranchListActivity.class, null);
        View r = row(a.findViewById(R.id.branchlist), 1);
        assertTrue(texts(r).contains("City Branch"));
        r.performClick();
        next(a, HomeActivity.class);
        assertEquals("2", AppPreferences.getSBranchID(ctx));
    }
}
