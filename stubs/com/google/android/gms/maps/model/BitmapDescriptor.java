/*
 * Stand-in for Google Maps' BitmapDescriptor (a map renderer backed by the device's Play services,
 * not available here): a marker image; nothing is drawn here.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
