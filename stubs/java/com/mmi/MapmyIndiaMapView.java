// Stand-in for the MapmyIndia map SDK (not served): the layout view that holds the MapView.
package com.mmi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapmyIndiaMapView extends FrameLayout {
    private final MapView mapView;

    public MapmyIndiaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView getMapView() {
        return mapView;
    }
}
