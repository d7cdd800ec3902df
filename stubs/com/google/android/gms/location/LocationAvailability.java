// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

/**
 * Availability of location data.
 */
public class LocationAvailability {
}
