// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// the callback of getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
