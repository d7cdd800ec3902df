package jp.co.valvilio.reward.rewardsdk.api.listener;

/**
 * Receives the status code of a failed reward API request (400 for a rejected request).
 */
public interface ErrorCallback {
    /**
     * Only the code is passed, with no body or message.
     */
    void onError(int statusCode);
}
