// Stand-in for the MapmyIndia map SDK (not served): something drawn on the map.
package com.mmi.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.mmi.MapView;

public abstract class Overlay {

    public abstract void draw(Canvas canvas, MapView mapView);

    public boolean onSingleTap(PointF tap, MapView mapView) {
        return false;
    }
}
