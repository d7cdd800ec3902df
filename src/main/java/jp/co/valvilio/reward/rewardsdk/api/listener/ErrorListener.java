/*
 * Receives a request's tag together with the ApiError describing its failure.
 */
package jp.co.valvilio.reward.rewardsdk.api.listener;

import jp.co.valvilio.reward.rewardsdk.error.ApiError;

public interface ErrorListener {
    void onErrorResponse(String tag, ApiError error);
}
