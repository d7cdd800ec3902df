package jp.co.valvilio.reward.rewardsdk.error;

/**
 * A failed reward API call, handed to ErrorListener.
 */
public class ApiError extends Exception {
    /**
     * Keeps only a message, with no cause or status code.
     */
    public ApiError(String message) {
        super(message);
    }
}
