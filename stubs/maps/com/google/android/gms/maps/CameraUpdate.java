// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// a camera move, read back through GoogleMap.getCameraPosition.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
