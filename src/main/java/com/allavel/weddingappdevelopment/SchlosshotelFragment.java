/*
 * Shows a scrollable page with an embedded map that marks the Schlosshotel and the Lokschuppen.
 * onCreateView reuses one inflated view held in a static field, onViewCreated asks the nested
 * WorkaroundMapFragment for its map, and onMapReady then adds the markers, sets the camera and
 * installs the touch hook. The touch hook stops the surrounding ScrollView from taking over
 * gestures on the map. The child fragment under that map id must be a WorkaroundMapFragment, or
 * the casts fail.
 */
package com.allavel.weddingappdevelopment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SchlosshotelFragment extends Fragment implements OnMapReadyCallback {

    private ScrollView mScrollView;
    /**
     * Static, so every instance of this fragment shares one view, and that view outlives any
     * single instance.
     */
    private static View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Schlosshotel");

        // A view can have only one parent, so the shared view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation fails, the earlier static view is returned unchanged, which is null on the
        // very first call.
        try {
            view = inflater.inflate(R.layout.fragment_castlehotel, container, false);
        } catch (InflateException e) {
        /* map is already there, just return view as it is */
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WorkaroundMapFragment mapFragment;
        mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mapgmapSchlosshotel);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        final UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // Looked up here because the touch callback below dereferences mScrollView, and the map
        // only calls it after this point.
        mScrollView = getView().findViewById(R.id.scrollViewSchlosshotel);

        WorkaroundMapFragment mapFragment;
        mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mapgmapSchlosshotel);
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Runs on each touch-down and touch-up on the map, so the ScrollView stops
                // intercepting that gesture and the drag pans the map instead of scrolling the
                // page.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        //Schlosshotel Coordinates
        LatLng hotelLatLng = new LatLng(48.673876, 10.146862);
        // A copper tone that gives a hue of about 28.9 degrees, so the hotel pin looks different
        // from the blue Lokschuppen pin.
        BitmapDescriptor hotelMarkerIcon = getMarkerIcon("#B87333");
        googleMap.addMarker(new MarkerOptions().position(hotelLatLng).icon(hotelMarkerIcon)).setTitle("Schlosshotel");

        //Lokschuppen coordinates
        LatLng lokschuppenLatLng = new LatLng(48.682375, 10.155868);
        BitmapDescriptor lokschuppenMarkerIcon = getMarkerIcon("#3634ad");
        googleMap.addMarker(new MarkerOptions().position(lokschuppenLatLng).icon(lokschuppenMarkerIcon)).setTitle("Lokschuppen");
        // Centres on the hotel at zoom 13, wide enough to show the second marker about 1.2 km
        // away.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelLatLng, 13));

    }

    /**
     * Only the hue survives, because defaultMarker takes a hue in degrees from 0 to 360 and drops
     * saturation and brightness. For #B87333 (184,115,51), the max is red and delta is 133, so the
     * hue is 60 × (115−51)/133 ≈ 28.9. An invalid colour string makes parseColor throw.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        System.out.print("Float:" + hsv[0]);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }


}
