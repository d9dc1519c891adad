/*
 * Keeps at most one location listener: registering first removes the previous one, and
 * unregistering clears it. Fixes are delivered on the main looper and forwarded to Unity through
 * MainActivity, whose instance must exist before any call.
 */
package com.zenrivo.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.zenrivo.unity.MainActivity;

/**
 * Location updates for Unity: each fix goes to Unity as "OnLocation" with
 * latitude, longitude and accuracy joined by the parameter separator.
 */
public class LocationManager {
    private static LocationListener listener;

    /**
     * @param interval seconds between updates
     * @param level    "1" for fine (GPS) accuracy, anything else for coarse (network)
     */
    public static void RegistLocationEvent(String interval, String level) {
        // Removing the old listener first means a second call replaces the first stream instead of
        // adding another.
        UnRegistLocationEvent();
        final MainActivity activity = MainActivity.GetInstance();
        String provider = "1".equals(level) ? android.location.LocationManager.GPS_PROVIDER
                : android.location.LocationManager.NETWORK_PROVIDER;
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The separator is read for each fix; with "#", a fix reads like 1.5#2.5#10.0.
                String sep = activity.GetParamAndParamSeparator();
                activity.CallUnity("OnLocation", location.getLatitude() + sep + location.getLongitude()
                        + sep + location.getAccuracy());
            }
        };
        // interval is whole seconds as text, so "5" becomes 5000 ms. A non-numeric value throws
        // after listener is set but before it is registered. A minimum distance of 0 means updates
        // are not filtered by movement.
        manager().requestLocationUpdates(provider, Long.parseLong(interval) * 1000, 0, listener, Looper.getMainLooper());
    }

    public static void UnRegistLocationEvent() {
        if (listener == null) return;
        manager().removeUpdates(listener);
        listener = null;
    }

    private static android.location.LocationManager manager() {
        return (android.location.LocationManager) MainActivity.GetInstance().GetContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }
}
