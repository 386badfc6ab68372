/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (a map renderer backed by the device's Play
 * services, not available here): makes marker images, of which none is drawn here.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_AZURE = 210.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
