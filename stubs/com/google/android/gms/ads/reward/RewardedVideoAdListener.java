// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.reward;

/**
 * Receives rewarded video events.
 */
public interface RewardedVideoAdListener {

    /** Called when the video was loaded. */
    void onRewardedVideoAdLoaded();

    /** Called when the video was opened. */
    void onRewardedVideoAdOpened();

    /** Called when the video started playing. */
    void onRewardedVideoStarted();

    /** Called when the video was closed. */
    void onRewardedVideoAdClosed();

    /** Called when the user earned the reward. */
    void onRewarded(RewardItem reward);

    /** Called when the video took the user out of the app. */
    void onRewardedVideoAdLeftApplication();

    /** Called when the video could not be loaded. */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Called when the video played to the end. */
    void onRewardedVideoCompleted();
}
