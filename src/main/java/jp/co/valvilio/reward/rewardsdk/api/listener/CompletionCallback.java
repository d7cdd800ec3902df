package jp.co.valvilio.reward.rewardsdk.api.listener;

/**
 * Called once a reward API request has succeeded.
 */
public interface CompletionCallback {
    /**
     * Takes no result; for member requests the new user is already set on RakutenReward.
     */
    void onComplete();
}
