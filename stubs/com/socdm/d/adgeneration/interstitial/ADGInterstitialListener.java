// Stand-in for the AdGeneration SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.socdm.d.adgeneration.interstitial;

import com.socdm.d.adgeneration.ADGConsts;

/**
 * Receives interstitial ad events.
 */
public abstract class ADGInterstitialListener {

    /** Called when an interstitial was received. */
    public abstract void onReceiveAd();

    /** Called when no interstitial could be received. */
    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    /** Called when the interstitial was closed. */
    public abstract void onCloseInterstitial();

    /** Called when the interstitial opened a URL. */
    public abstract void onOpenUrl();
}
