// Stand-in for the Play services advertising id client (not served to this build): one random id per process, tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the advertising id of the device.
 */
public final class AdvertisingIdClient {

    private static Info sInfo;

    private AdvertisingIdClient() {
    }

    /**
     * Returns the advertising id info, created on first call and kept for the process.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        // Callable on the main thread; the real client throws IllegalStateException there.
        if (sInfo == null) {
            sInfo = new Info(UUID.randomUUID().toString(), false);
        }
        return sInfo;
    }

    /**
     * Advertising id and its tracking preference.
     */
    public static final class Info {

        private final String id;
        private final boolean limitAdTracking;

        private Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        /** Returns the advertising id. */
        public String getId() {
            return id;
        }

        /** Tells whether the user limited ad tracking. */
        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
