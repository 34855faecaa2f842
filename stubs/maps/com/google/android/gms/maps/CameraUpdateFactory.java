// Stand-in for Google Maps (play-services-maps is not served here, and Google Play services, which
// draw the map, are not on these machines). It keeps what the app puts on the map and logs it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
