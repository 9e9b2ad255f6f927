// Stand-in for the MapmyIndia map SDK (not served): the map constants interface.
package com.mmi.util.constants;

public interface MapViewConstants {
}
