// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

/**
 * Receives location updates; every method does nothing by default.
 */
public abstract class LocationCallback {

    /** Called with new locations. */
    public void onLocationResult(LocationResult result) {
    }

    /** Called when location availability changes. */
    public void onLocationAvailability(LocationAvailability availability) {
    }
}
