package jp.co.valvilio.reward.rewardsdk.network.listener.ad;

import jp.co.valvilio.reward.rewardsdk.exception.api.AdApiError;

/**
 * Failure of an ad API request, keyed by the client's tag (its path).
 */
public interface AdErrorListener {
    void onAdSDKErrorResponse(String tag, AdApiError error);
}
