// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// a marker on the map; remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String title;
    private final boolean draggable;
    private final BitmapDescriptor icon;
    private LatLng position;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        title = options.title;
        draggable = options.draggable;
        icon = options.icon;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    // Nothing is drawn, so there is no window to open.
    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
