// Stand-in for Google Maps' SupportMapFragment: a support Fragment that hands its one GoogleMap to
// getMapAsync's callback, and shows the map's markers as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new TextView(inflater.getContext());
        map.view.setBackgroundColor(0xFFE8F0E0);
        map.view.setTextColor(0xFF333333);
        map.show();
        return map.view;
    }

    /**
     * Calls back at once; Google Maps calls back later.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
