/*
 * Stand-in for Google Maps' MarkerOptions (a map renderer backed by the device's Play services,
 * not available here): where a marker stands; its image is not drawn here.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
