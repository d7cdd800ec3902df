// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

/**
 * Receives ad lifecycle events; every method does nothing by default.
 */
public abstract class AdListener {

    /** Called when the ad was closed. */
    public void onAdClosed() {
    }

    /** Called when the ad could not be loaded. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when the ad took the user out of the app. */
    public void onAdLeftApplication() {
    }

    /** Called when the ad was opened. */
    public void onAdOpened() {
    }

    /** Called when the ad was loaded. */
    public void onAdLoaded() {
    }
}
