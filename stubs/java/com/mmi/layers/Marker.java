// Stand-in for the MapmyIndia map SDK (not served): an icon at a position; a tap opens its info window.
package com.mmi.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mmi.MapView;
import com.mmi.util.GeoPoint;

public class Marker extends k {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Drawable icon;
    private float anchorU = 0.5f, anchorV = 1f;
    private String title;
    private GeoPoint position = new GeoPoint(0, 0);
    private float rotation;

    public Marker(MapView mapView) {
        paint.setTextSize(32);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public GeoPoint getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        PointF p = mapView.toPixels(position);
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 32;
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 32;
        bounds.set((int) (p.x - anchorU * w), (int) (p.y - anchorV * h), (int) (p.x - anchorU * w) + w, (int) (p.y - anchorV * h) + h);
        canvas.save();
        canvas.rotate(rotation, p.x, p.y);
        // With no icon, a red circle is drawn; the real marker falls back to a default marker
        // icon.
        if (icon != null) {
            icon.setBounds(bounds);
            icon.draw(canvas);
        } else {
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), w / 2f, paint);
        }
        canvas.restore();
        if (infoWindow != null && infoWindow.open && title != null) {
            float tw = paint.measureText(title);
            paint.setColor(infoWindow.tipColor);
            canvas.drawRect(p.x - tw / 2 - 12, bounds.top - 56, p.x + tw / 2 + 12, bounds.top - 8, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(title, p.x - tw / 2, bounds.top - 20, paint);
        }
    }

    @Override
    public boolean onSingleTap(PointF tap, MapView mapView) {
        if (infoWindow == null || !bounds.contains((int) tap.x, (int) tap.y)) {
            return false;
        }
        infoWindow.open = !infoWindow.open;
        return true;
    }
}
