// Stand-in for Google Street View (play-services-maps): where the panorama stands.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {

    public final LatLng position;

    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}
