// Stand-in for Google Maps (play-services-maps is not served here, and Google Play services, which
// draw the map, are not on these machines). It keeps what the app puts on the map and logs it.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
