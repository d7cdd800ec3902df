// Stand-in for Play services location (not served to this build): real fixes come from android.location.LocationManager.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to check the location settings for some location requests.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> locationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        this.locationRequests = locationRequests;
    }

    /**
     * Builds a {@link LocationSettingsRequest}.
     */
    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        /** Adds a location request to check. */
        public Builder addLocationRequest(LocationRequest r) {
            requests.add(r);
            return this;
        }

        /** Returns a new settings request. */
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests));
        }
    }
}
