package jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated;

import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;

/**
 * How RADBannerView's coupon and default views report back: an ad shown, or why none was.
 */
public interface RADViewListener {
    void adLoadFailed(AdType adType, String message, int errorCode);

    void impressionLoad(AdType adType);
}
