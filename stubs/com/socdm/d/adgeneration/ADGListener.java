// Stand-in for the AdGeneration SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.socdm.d.adgeneration;

/**
 * Receives banner and native ad events.
 */
public abstract class ADGListener {

    /** Called when a banner ad was received. */
    public abstract void onReceiveAd();

    /** Called when mediation delivered a native ad. */
    public void onReceiveAd(Object mediationNativeAd) {
    }

    /** Called when no ad could be received. */
    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }
}
