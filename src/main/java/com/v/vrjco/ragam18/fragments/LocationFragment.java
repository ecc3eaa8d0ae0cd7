/*
 * Shows a map centred on the location stored for the user and, while the fragment is resumed,
 * stores every GPS fix in its place. onCreateView builds the MapView, asks for the map and asks
 * for fine-location permission if it is not held. onMapReady reads the stored location once, so a
 * fix that arrives later is first seen the next time the map is created. MapView needs each
 * fragment lifecycle callback forwarded to it, and onResume and onPause register and unregister
 * this fragment as the GPS listener.
 */
package com.v.vrjco.ragam18.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

/**
 * A map opened at the user's last stored location. While shown, each location fix of the device
 * is stored, so the map opens there next time.
 */
public class LocationFragment extends Fragment implements OnMapReadyCallback, LocationListener {

    /**
     * Request code passed with the permission request so that the permission result can be told
     * apart from other requests.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Assigned in onCreateView; every lifecycle method below forwards to it, so none of them may
     * run before the view exists.
     */
    private MapView mapView;
    /**
     * Set in onCreateView and used by onResume and onPause, which add and remove this fragment as
     * the listener.
     */
    private LocationManager locationManager;

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_fragment, container, false);
        mapView = view.findViewById(R.id.location_map);
        // MapView must get onCreate, with the saved state, before getMapAsync or any other
        // lifecycle call.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later on the main thread, once the map can be drawn.
        mapView.getMapAsync(this);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Asked once here; onResume starts listening whenever the permission is held.
        if (!hasLocationPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker and camera use only the stored location, never a live fix.
        LatLng lastLocation = DatabaseHelper.getMyLastLocation(getActivity());
        googleMap.addMarker(new MarkerOptions().position(lastLocation));
        // Zoom 16 frames a few streets around the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, 16));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the stored location; the open map does not move.
        DatabaseHelper.saveMyLocation(getActivity(), new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (hasLocationPermission()) {
            // A minimum time of 0 and a minimum distance of 0 deliver every GPS fix. The
            // permission check comes first because requestLocationUpdates throws a
            // SecurityException without the permission.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onPause() {
        // Removed before the map pauses, so no fix is stored while the fragment is hidden; this
        // pairs with the registration in onResume.
        locationManager.removeUpdates(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view, because onCreateView builds a new MapView when the
        // fragment is shown again.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment can save state after its view is gone or before it was ever made, so
        // mapView may be null here.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
