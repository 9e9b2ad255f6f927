// Stand-in for the MapmyIndia map SDK (not served): the area a map shows.
package com.mmi.util;

public class BoundingBox {
    private final double north, east, south, west;

    public BoundingBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public boolean contains(GeoPoint point) {
        return point.getLatitude() <= north && point.getLatitude() >= south
                && point.getLongitude() <= east && point.getLongitude() >= west;
    }
}
