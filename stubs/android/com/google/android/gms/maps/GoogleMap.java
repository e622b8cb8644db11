// Stand-in for Google Maps' map (no renderer): keeps the markers added and the camera position, and shows
// them as text in its fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng target;
    public float zoom;
    TextView view;

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        zoom = update.zoom;
        show();
    }

    /**
     * Jumps at once, ignoring durationMs, and calls onFinish before returning; the real GoogleMap
     * animates over that time and calls back afterwards.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    void show() {
        if (view == null) return;
        StringBuilder sb = new StringBuilder();
        for (MarkerOptions m : markers) sb.append("● ").append(m.title).append(" (").append(m.position.latitude).append(", ").append(m.position.longitude).append(")\n");
        if (target != null) sb.append("zoom ").append(zoom);
        view.setText(sb.toString());
    }
}
