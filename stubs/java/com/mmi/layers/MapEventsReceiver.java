// Stand-in for the MapmyIndia map SDK (not served): receiver of taps on the map.
package com.mmi.layers;

import com.mmi.util.GeoPoint;

public interface MapEventsReceiver {
    boolean singleTapConfirmedHelper(GeoPoint p);

    boolean longPressHelper(GeoPoint p);
}
