/*
 * Smooth scroller that brings a RecyclerView item's centre to the centre of the visible area
 * instead of aligning one of its edges.
 */
package com.landedex.android.Utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {
    public CenterSmoothScroller(Context context) {
        super(context);
    }


    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Returns box centre minus view centre; for example, box 0..1000 and view 100..300 give
        // 500 - 200 = 300. Integer division drops any half pixel.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
