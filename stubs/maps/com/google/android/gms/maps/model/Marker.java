// Stand-in for Google Maps (play-services-maps is not served here, and Google Play services, which
// draw the map, are not on these machines). It keeps what the app puts on the map and logs it.
package com.google.android.gms.maps.model;

import android.util.Log;

public class Marker {

    private final LatLng position;
    private final float hue;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        hue = options.icon.hue;
        Log.i("GoogleMap", "marker " + position + " hue " + hue);
    }

    public void setTitle(String title) {
        this.title = title;
        Log.i("GoogleMap", "marker " + title + " " + position + " hue " + hue);
    }
}
