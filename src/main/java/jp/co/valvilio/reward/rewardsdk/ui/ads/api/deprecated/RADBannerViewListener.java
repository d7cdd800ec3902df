/*
 * Callbacks from RADBannerView: either a displayed ad, or a failure with a message and a
 * RADErrorCode.
 */
package jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated;

public interface RADBannerViewListener {
    void didFailedToReceiveAd(RADBannerView bannerView, String error, int code);
    void didReceiveAd(RADBannerView bannerView);
}
