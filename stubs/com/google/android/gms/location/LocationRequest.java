// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

/**
 * A request for location updates.
 */
public final class LocationRequest {

    private LocationRequest() {
    }

    /** Returns a new request. */
    public static LocationRequest create() {
        // Has no setters, unlike the real request.
        return new LocationRequest();
    }
}
