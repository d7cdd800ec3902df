/*
 * Integer failure codes 1001 to 1007, passed as the code argument of
 * RADBannerViewListener.didFailedToReceiveAd.
 */
package jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated;

public interface RADErrorCode {
    int NetworkError = 1001;
    int NoAvailableAd = 1002;
    int NoCouponError = 1003;
    int DFPError = 1004;
    int NoLocationIdError = 1005;
    int AppCodeMissingError = 1006;
    int NotSupportOS = 1007;
}
