/*
 * Stand-in for Google Maps' SupportMapFragment (a map renderer backed by the device's Play
 * services, not available here): shows a plain view in place of the map and hands out the map
 * that keeps markers, camera and the my-location layer.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Returns null while the fragment is not attached.
     */
    public GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity().getApplicationContext());
        }
        return map;
    }
}
