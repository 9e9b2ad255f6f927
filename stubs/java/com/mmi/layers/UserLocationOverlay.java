// Stand-in for the MapmyIndia map SDK (not served): the user-location layer (only named, never used).
package com.mmi.layers;

public class UserLocationOverlay {
}
