/*
 * Checked exception caught around UrlBuilder chains that build request URLs.
 */
package jp.co.valvilio.reward.rewardsdk.exception;

public class RewardException extends Exception {
    public RewardException(String message) {
        super(message);
    }
}
