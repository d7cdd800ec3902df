// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations delivered by one update.
 */
public class LocationResult {

    private final List<Location> locations;

    /** Creates a result from the given locations. */
    public LocationResult(List<Location> locations) {
        this.locations = locations == null
                ? new ArrayList<Location>() : new ArrayList<Location>(locations);
    }

    /** Returns the newest location, or null if there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
