// Stand-in for Google Maps (play-services-maps is not served here, and Google Play services, which
// draw the map, are not on these machines). It keeps what the app puts on the map and logs it.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final String TAG = "GoogleMap";
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType;
    private CameraUpdate camera;

    public void setMapType(int type) {
        mapType = type;
        Log.i(TAG, "map type " + type);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        Log.i(TAG, "camera " + update.target + " zoom " + update.zoom);
    }
}
