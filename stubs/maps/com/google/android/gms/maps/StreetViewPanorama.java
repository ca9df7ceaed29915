// Stand-in for Google Street View (play-services-maps), which shows imagery only through Google
// Play services: a panorama that shows nothing but keeps its location and reports each move to its
// change listener on the main looper. It has imagery everywhere but at 0,0 (open sea, where no
// place is given), which it reports as an invalid panorama (null).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private OnStreetViewPanoramaChangeListener listener;
    private StreetViewPanoramaLocation location;

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.listener = listener;
    }

    public void setPosition(LatLng position) {
        walkTo(position);
    }

    // The stand-in's imagery lies on every point, so the radius finds the point itself.
    public void setPosition(LatLng position, int radius) {
        walkTo(position);
    }

    public StreetViewPanoramaLocation getLocation() {
        return location;
    }

    // The user's part: a move inside the panorama.
    public void walkTo(LatLng position) {
        final StreetViewPanoramaLocation reached = position.latitude == 0 && position.longitude == 0
                ? null : new StreetViewPanoramaLocation(position);
        location = reached;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onStreetViewPanoramaChange(reached);
        });
    }
}
