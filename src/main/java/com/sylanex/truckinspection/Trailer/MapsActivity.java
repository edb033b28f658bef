package com.sylanex.truckinspection.Trailer;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.util.List;

/**
 * Map screen that places a marker for each vehicle that has a stored "lat,lon" position.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_map_activity);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker for each vehicle that has a stored position and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        VehicleDB vehicleDB = new VehicleDB(MapsActivity.this);
        // The caller's "vehicle_type" extra picks the type; "2" (trailers) when none is given.
        String type = getIntent().getStringExtra("vehicle_type");
        List<HVI_VehiclesInv> details = vehicleDB.getVehicleList(type == null ? "2" : type);
        String[] vehiclestatus =getResources().getStringArray(R.array.vehicle_status);
        for(int i = 0; i< details.size(); i++){
            // Add a marker
            String vehicleSerial = details.get(i).getVehicleSerial();
            String vehicleNumber = details.get(i).getVehicleName();
            String status = isNumeric(details.get(i).getStatus());
            String odometer = details.get(i).getOdometer() + " " + details.get(i).getOdometer_unit();
            String gps = details.get(i).getLat_long();
            if (gps != null && !(gps.equals(""))) {
                // Expects "lat,lon" with a dot as the decimal mark, e.g. "43.65,-79.38"; a value
                // without a comma or with a non-number gets no marker.
                try {
                String[] gpsValues = gps.split(",");
                double lat = Double.parseDouble(gpsValues[0]);
                double lon = Double.parseDouble(gpsValues[1]);

                LatLng place = new LatLng(lat, lon);
                    MarkerOptions options = new MarkerOptions()
                            .position(place)
                            .anchor(.5f, .5f)
                            .snippet(vehicleNumber + " - (" + (status.equals("0") ? details.get(i).getStatus() : vehiclestatus[Integer.parseInt(status) - 1]) + ") , " + odometer)
                            .title(vehicleSerial);
                    Marker mark = mMap.addMarker(options);
                    mark.showInfoWindow();
                    // The camera moves for every marker, so it ends on the last vehicle with a
                    // position.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(place));
                    mMap.setMinZoomPreference(10.0f);

                } catch (Exception ignored) {
                }
            }
        }
    }
    /**
     * Returns the input as a canonical integer string, e.g. "007" gives "7", or "0" when it is
     * null, empty or not an integer.
     */
    public String isNumeric(String str) {
        if(str != null && !str.equals("")){
            try {
                int i = Integer.parseInt(str);
                return "" + i;
            } catch (NumberFormatException nfe) {
                return "0";
            }
        }else {
            return "0";
        }
    }
}
