// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

/**
 * Answer of a location settings check.
 */
public class LocationSettingsResponse {
}
