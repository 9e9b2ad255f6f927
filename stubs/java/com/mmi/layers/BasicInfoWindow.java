// Stand-in for the MapmyIndia map SDK (not served): the bubble a tapped marker shows (drawn by the
// marker as its title in a box; the layout is not inflated).
package com.mmi.layers;

import android.graphics.Color;

import com.mmi.MapView;

public class BasicInfoWindow {
    int tipColor = Color.WHITE;
    boolean open;

    public BasicInfoWindow(int layoutResId, MapView mapView) {
    }

    public void setTipColor(int color) {
        tipColor = color;
    }

    public boolean isOpen() {
        return open;
    }
}
