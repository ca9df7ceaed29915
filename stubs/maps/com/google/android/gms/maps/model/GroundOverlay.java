// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// an image laid on the ground; remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<GroundOverlay> map;
    private final BitmapDescriptor image;
    private final LatLng position;
    private final float width;

    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> map) {
        this.map = map;
        image = options.image;
        position = options.position;
        width = options.width;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        map.remove(this);
    }
}
