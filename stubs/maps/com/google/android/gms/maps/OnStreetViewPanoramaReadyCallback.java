// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services:
// the callback of getStreetViewPanoramaAsync.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
