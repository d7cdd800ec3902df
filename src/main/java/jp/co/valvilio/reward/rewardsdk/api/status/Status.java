package jp.co.valvilio.reward.rewardsdk.api.status;

/**
 * The SDK's connection state.
 */
public enum Status {
    /**
     * Only ONLINE lets logAction send at once; the other states queue.
     */
    ONLINE,
    OFFLINE,
    APPCODEINVALID
}
