// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// what a new polygon shows; nothing is drawn, so only its points are kept.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        return this;
    }
}
