package jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2;

/**
 * Hears whether a RakutenAdCommonView got an ad; codes are those of RADErrorCode.
 */
public interface RakutenAdViewListener {
    void didReceiveAd();

    void didFailedToReceiveAd(String error, int code);
}
