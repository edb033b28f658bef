// Stand-in for Play services maps' GoogleMap: no map is drawn; it keeps the markers added and the camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) { cameraTarget = update.target; }

    public void setMinZoomPreference(float zoom) {}

    /** Host entry: the markers added so far. */
    public List<Marker> getMarkers() { return markers; }

    /** Host entry: where the camera was last moved to. */
    public LatLng getCameraTarget() { return cameraTarget; }
}
