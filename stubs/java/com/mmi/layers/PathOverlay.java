// Stand-in for the MapmyIndia map SDK (not served): a line through points.
package com.mmi.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.mmi.MapView;
import com.mmi.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class PathOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GeoPoint> points = new ArrayList<>();

    public PathOverlay(Context context) {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = new ArrayList<>(points);
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = mapView.toPixels(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
