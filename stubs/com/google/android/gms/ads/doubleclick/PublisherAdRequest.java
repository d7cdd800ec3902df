// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad request carrying custom targeting.
 */
public final class PublisherAdRequest {

    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    /**
     * Builds a {@link PublisherAdRequest}.
     */
    public static class Builder {

        private final Map<String, String> targeting = new HashMap<String, String>();

        /** Adds a custom targeting key/value pair. */
        public Builder addCustomTargeting(String key, String value) {
            targeting.put(key, value);
            return this;
        }

        /** Returns a new request with the targeting added so far. */
        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<String, String>(targeting));
        }
    }
}
