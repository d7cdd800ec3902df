// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.reward;

/**
 * The reward granted for watching a rewarded video.
 */
public interface RewardItem {

    /** Returns the reward type. */
    String getType();

    /** Returns the reward amount. */
    int getAmount();
}
