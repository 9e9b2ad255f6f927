// Stand-in for the MapmyIndia map SDK (not served): its obfuscated "overlay with info window" base.
package com.mmi.layers;

public abstract class k extends Overlay {
    BasicInfoWindow infoWindow;

    public void setInfoWindow(BasicInfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }
}
