// Stand-in for Google Maps (needs Google Play services, which no machine here has): the map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
