// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

/**
 * An ad request; carries nothing here.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static class Builder {

        /** Returns a new request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
