/*
 * Requests updates on the main looper and removes them on the first fix, so each call yields at
 * most one callback. The reverse geocode runs on a new thread, and the result is posted back to
 * the main looper for the listener. The context passed in is kept for the system service and the
 * Geocoder.
 */
package com.sylanex.truckinspection.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Takes one location fix and reverse-geocodes it. The listener gets the Address on the main
 * thread; without a geocoder result it holds only the coordinates. Callers hold the location
 * permission.
 */
public class GeoLocation {
    private Context context;

    public interface AddressFetchedListener {
        void onAddressFetched(Address address);
    }

    public GeoLocation(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(final AddressFetchedListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Uses the network provider only when GPS is switched off.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Zero minimum time and distance ask for the first fix as soon as one is ready.
        manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // Removing this listener at once keeps later fixes from starting more geocode
                // threads.
                manager.removeUpdates(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Address address = null;
                        try {
                            // getFromLocation blocks on I/O, which is why it runs off the main
                            // thread; it asks for at most one result.
                            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (list != null && !list.isEmpty()) address = list.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On no result or an exception, an empty Address in the default locale is
                        // used, so the listener gets the coordinates in either case.
                        if (address == null) address = new Address(Locale.getDefault());
                        address.setLatitude(location.getLatitude());
                        address.setLongitude(location.getLongitude());
                        final Address result = address;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAddressFetched(result);
                            }
                        });
                    }
                }).start();
            }
        }, Looper.getMainLooper());
    }
}
