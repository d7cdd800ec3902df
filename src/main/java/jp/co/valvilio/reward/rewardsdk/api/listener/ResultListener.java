/*
 * Receives the outcome of one API request: a response object, or an error code with message.
 */
package jp.co.valvilio.reward.rewardsdk.api.listener;

import jp.co.valvilio.reward.rewardsdk.api.model.ApiResponse;

public interface ResultListener {
    void onSuccess(ApiResponse apiResponse);
    void onError(int errorCode, String errorMessage);
}
