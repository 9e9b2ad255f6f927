// Stand-in for the MapmyIndia map SDK (not served): a map without tiles. It keeps the centre, zoom and
// overlays it is given and draws them (Web Mercator projection) on a plain background.
package com.mmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.mmi.layers.Overlay;
import com.mmi.util.BoundingBox;
import com.mmi.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<>();
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 5;
    private int minZoom = 4;
    private int maxZoom = 18;
    private ArrayList<GeoPoint> pendingBounds;

    public MapView(Context context) {
        super(context);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setMaxZoomLevel(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getMaxZoomLevel() {
        return maxZoom;
    }

    public int getMinZoomLevel() {
        return minZoom;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
        invalidate();
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /**
     * Jumps straight to the point; the real map animates the move.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public BoundingBox getBoundingBox() {
        double x = x(center.getLongitude(), zoom), y = y(center.getLatitude(), zoom);
        return new BoundingBox(lat(y - getHeight() / 2.0, zoom), lng(x + getWidth() / 2.0, zoom),
                lat(y + getHeight() / 2.0, zoom), lng(x - getWidth() / 2.0, zoom));
    }

    /**
     * Centres on the points and takes the highest zoom that shows them all.
     */
    public void setBounds(ArrayList<GeoPoint> points) {
        if (points.isEmpty()) {
            return;
        }
        if (getWidth() == 0) {
            pendingBounds = points;
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (GeoPoint p : points) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
        }
        int z = maxZoom;
        while (z > minZoom && (x(east, z) - x(west, z) > getWidth() || y(south, z) - y(north, z) > getHeight())) {
            z--;
        }
        zoom = z;
        setCenter(new GeoPoint((north + south) / 2, (east + west) / 2));
    }

    public PointF toPixels(GeoPoint p) {
        return new PointF((float) (x(p.getLongitude(), zoom) - x(center.getLongitude(), zoom) + getWidth() / 2.0),
                (float) (y(p.getLatitude(), zoom) - y(center.getLatitude(), zoom) + getHeight() / 2.0));
    }

    private static double x(double lng, int zoom) {
        return (lng + 180) / 360 * size(zoom);
    }

    private static double y(double lat, int zoom) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size(zoom);
    }

    private static double lng(double x, int zoom) {
        return x / size(zoom) * 360 - 180;
    }

    private static double size(int zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double lat(double y, int zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size(zoom)))));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingBounds != null && w > 0) {
            ArrayList<GeoPoint> points = pendingBounds;
            pendingBounds = null;
            setBounds(points);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEFEBE3);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }

    /**
     * Any finger lift counts as a tap, offered to overlays from the topmost down. There is no
     * panning or pinch zoom, unlike the real map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PointF tap = new PointF(event.getX(), event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onSingleTap(tap, this)) {
                    invalidate();
                    break;
                }
            }
            performClick();
        }
        return true;
    }
}
