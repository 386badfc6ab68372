/*
 * Stand-in for Google Maps' UiSettings (a map renderer backed by the device's Play services, not
 * available here): the map's controls; none is drawn here.
 */
package com.google.android.gms.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
