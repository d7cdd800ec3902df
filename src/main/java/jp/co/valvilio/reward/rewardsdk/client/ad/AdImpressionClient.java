/*
 * Parses an ad-impression response into an AdSdkResult holding only the "success" flag;
 * AdBaseClient handles the request and listeners. If "success" is missing or not a boolean, it
 * logs under "AdSDKImpression" and returns the result without success being set.
 */
package jp.co.valvilio.reward.rewardsdk.client.ad;

import android.net.ParseException;
import android.util.Log;

import jp.co.valvilio.reward.rewardsdk.model.entity.AdSdkResult;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdImpressionClient extends AdBaseClient {
    public AdImpressionClient(String path, AdResponseListener responseListener, AdErrorListener errorListener) {
        super(path, responseListener, errorListener);
    }

    @Override
    public Object parseResponse(JSONObject response) {
        AdSdkResult result = new AdSdkResult();
        // This message is logged for a JSONException; the second message only when a
        // ParseException is caught.
        String errorMessage = "Ad SDK Impression response style is wrong";
        try {
            result.setSuccess(response.getBoolean("success"));
            return result;
        } catch (ParseException e) {
            errorMessage = "Ad SDK Impression response is wrong";
        } catch (JSONException e) {
            // Do nothing
        }
        // The log runs only when the try did not return, so a successful parse logs nothing.
        Log.d("AdSDKImpression", errorMessage);
        return result;
    }
}
