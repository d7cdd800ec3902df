// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads SDK.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /** Initializes the SDK (nothing to do). */
    public static void initialize(Context context, String appId) {
    }

    /** Returns a new rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
