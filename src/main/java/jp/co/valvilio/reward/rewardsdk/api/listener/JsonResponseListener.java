/*
 * Receives a request's tag and its answer as a JSONObject.
 */
package jp.co.valvilio.reward.rewardsdk.api.listener;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onResponse(String tag, JSONObject response);
}
