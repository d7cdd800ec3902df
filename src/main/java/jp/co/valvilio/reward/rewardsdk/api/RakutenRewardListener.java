package jp.co.valvilio.reward.rewardsdk.api;

import jp.co.valvilio.reward.rewardsdk.api.status.Status;

/**
 * Hears each change of the SDK's state.
 */
public interface RakutenRewardListener {
    /**
     * status is the state just entered, one of the three Status values.
     */
    void onSDKStateChanged(Status status);
}
