// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// a polygon on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    // Nothing is drawn, so no colour is kept.
    public void setStrokeColor(int color) {
    }
}
