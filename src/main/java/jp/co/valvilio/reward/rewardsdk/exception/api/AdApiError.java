package jp.co.valvilio.reward.rewardsdk.exception.api;

/**
 * A failed ad API call, handed to AdErrorListener.
 */
public class AdApiError extends Exception {
    /**
     * Keeps only a message, with no cause or status code.
     */
    public AdApiError(String message) {
        super(message);
    }
}
