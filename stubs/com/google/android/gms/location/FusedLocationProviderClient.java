// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers location updates from the first enabled real provider.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners =
            new HashMap<LocationCallback, LocationListener>();

    FusedLocationProviderClient(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Starts delivering fixes to the callback on the given looper (main looper if null).
     */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback,
            Looper looper) {
        if (locationManager == null || callback == null) {
            return;
        }
        String provider = firstEnabledProvider();
        if (provider == null) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(
                        new LocationResult(Collections.singletonList(location)));
            }
        };
        try {
            // The request argument is ignored here: updates come from a single LocationManager
            // provider with no minimum time or distance, unlike Play services, which applies the
            // request's interval and priority.
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener,
                    looper == null ? Looper.getMainLooper() : looper);
        } catch (SecurityException e) {
            return;
        }
        LocationListener previous;
        synchronized (listeners) {
            previous = listeners.put(callback, listener);
        }
        if (previous != null) {
            removeQuietly(previous);
        }
    }

    /**
     * Stops the updates delivered to the callback.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            removeQuietly(listener);
        }
    }

    private String firstEnabledProvider() {
        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            return null;
        }
        for (String provider : providers) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        return null;
    }

    private void removeQuietly(LocationListener listener) {
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.removeUpdates(listener);
        } catch (SecurityException e) {
            // No permission: nothing registered to remove.
        }
    }
}
