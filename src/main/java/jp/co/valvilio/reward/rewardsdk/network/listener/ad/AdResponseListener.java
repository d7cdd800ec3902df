package jp.co.valvilio.reward.rewardsdk.network.listener.ad;

import org.json.JSONObject;

/**
 * Successful answer of an ad API request, keyed by the client's tag (its path).
 */
public interface AdResponseListener {
    void onAdSDKResponse(String tag, JSONObject response);
}
