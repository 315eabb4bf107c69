/*
 * Registers location updates from both the GPS and network providers on behalf of one
 * caller-supplied listener. RequestUpdatesTask carries the LocationManager, minimum time, minimum
 * distance and listener as public fields, and these must be set before run is called. run
 * registers a separate forwarding listener for each provider that is enabled at that moment, so
 * the caller's listener receives updates from both sources.
 */
package com.valdeto.desktop.common_module.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GpsUtil {

    /**
     * A Runnable so the registration can be posted to a thread. The requestLocationUpdates
     * overload used here delivers callbacks on the calling thread's Looper, so that thread needs
     * one.
     */
    public static class RequestUpdatesTask implements Runnable {

        public LocationManager locationManager;

        /**
         * Minimum interval in milliseconds and minimum distance in meters between updates, passed
         * unchanged to each registration.
         */
        public long minTime;

        public float minDistance;

        public LocationListener listener;

        @Override
        public void run() {
            // GPS定位信息
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                        minDistance, new LocationListener() {

                            @Override
                            public void onLocationChanged(Location location) {
                                listener.onLocationChanged(location);
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                listener.onProviderDisabled(provider);

                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                                listener.onProviderEnabled(provider);

                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                listener.onStatusChanged(provider, status, extras);

                            }

                        });
            }

            // 网络定位信息
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                        minDistance, new LocationListener() {

                            @Override
                            public void onLocationChanged(Location location) {
                                listener.onLocationChanged(location);
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                listener.onProviderDisabled(provider);

                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                                listener.onProviderEnabled(provider);

                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                listener.onStatusChanged(provider, status, extras);

                            }

                        });
            }
        }
    }
}
