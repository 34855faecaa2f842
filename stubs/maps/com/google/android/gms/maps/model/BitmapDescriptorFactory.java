// Stand-in for Google Maps (play-services-maps is not served here, and Google Play services, which
// draw the map, are not on these machines). It keeps what the app puts on the map and logs it.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    // The marker of the default shape, in the given hue (0 to 360).
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
