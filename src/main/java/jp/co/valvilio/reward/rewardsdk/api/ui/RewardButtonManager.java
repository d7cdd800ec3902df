/*
 * Eagerly created singleton that acts as a RakutenRewardListener. It remembers the last state it
 * was told about, so the buttons can read it later with getStatus.
 */
package jp.co.valvilio.reward.rewardsdk.api.ui;

import jp.co.valvilio.reward.rewardsdk.api.RakutenRewardListener;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;

/**
 * Keeps the SDK state that the reward buttons follow.
 */
public class RewardButtonManager implements RakutenRewardListener {
    private static final RewardButtonManager instance = new RewardButtonManager();
    /**
     * OFFLINE until the first onSDKStateChanged call.
     */
    private Status status = Status.OFFLINE;

    public static RewardButtonManager getInstance() {
        return instance;
    }

    @Override
    public void onSDKStateChanged(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
