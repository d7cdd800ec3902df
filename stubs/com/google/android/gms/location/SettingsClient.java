// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Checks whether location can be obtained.
 */
public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Succeeds when at least one provider other than "passive" is enabled.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean ok = false;
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            if (providers != null) {
                for (String provider : providers) {
                    if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        ok = true;
                        break;
                    }
                }
            }
        }
        // Unlike Play services, the request is ignored, so the requested priorities are never
        // checked, and a failed task carries no exception.
        return new Task<LocationSettingsResponse>(ok ? new LocationSettingsResponse() : null, ok);
    }
}
