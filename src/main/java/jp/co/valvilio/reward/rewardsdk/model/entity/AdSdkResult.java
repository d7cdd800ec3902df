package jp.co.valvilio.reward.rewardsdk.model.entity;

/**
 * Answer of the impression and click APIs.
 */
public class AdSdkResult {
    private boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
