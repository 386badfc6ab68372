/*
 * Stand-in for Google Maps' LatLng (a map renderer backed by the device's Play services, not
 * available here): a position in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
