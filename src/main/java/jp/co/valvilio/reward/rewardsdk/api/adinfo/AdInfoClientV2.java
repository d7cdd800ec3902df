/*
 * Turns a version-two ad info JSON reply into an AdInfoV2 holding a success flag, a type id, a
 * size, a URL and a string map of extra params. The base client gets the URL and both listeners,
 * and this class supplies only the overridden parsing step. When the JSON does not fit, it returns
 * the partly filled object instead of throwing.
 */
package jp.co.valvilio.reward.rewardsdk.api.adinfo;

import android.net.ParseException;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.client.ad.AdBaseClient;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.AdInfoV2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoClientV2 extends AdBaseClient {
    private static String TAG = "AdSDKInfoClientV2";

    public AdInfoClientV2(String url, AdResponseListener responseListener, AdErrorListener errorListener) {
        super(url, responseListener, errorListener);
    }

    @Override
    public Object parseResponse(JSONObject json) {
        AdInfoV2 adInfo = new AdInfoV2();
        try {
            adInfo.setSuccess(json.getBoolean("success"));
            if (adInfo.isSuccess()) {
                // -1 means no ad type. It is set before content is read, so a success reply with
                // no content or no typeId keeps it.
                adInfo.setTypeId(-1);
                if (!json.isNull("content")) {
                    JSONObject content = json.getJSONObject("content");
                    // The map is built whether or not params is present, so whenever content
                    // exists the object gets a non-null map, possibly empty.
                    Map<String, String> params = new HashMap<>();
                    if (!content.isNull("typeId")) {
                        adInfo.setTypeId(content.getInt("typeId"));
                    }
                    if (!content.isNull("size")) {
                        adInfo.setSize(content.getString("size"));
                    }
                    if (!content.isNull("url")) {
                        adInfo.setUrl(content.getString("url"));
                    }
                    if (!content.isNull("params")) {
                        JSONObject paramsJson = content.getJSONObject("params");
                        Iterator<String> it = paramsJson.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            params.put(key, paramsJson.getString(key));
                        }
                    }
                    adInfo.setParams(params);
                }
            }
            return adInfo;
        } catch (ParseException e) {
            // On a malformed field the partly filled object is still returned, with the type reset
            // to -1. The success flag and any fields read before the error keep their values.
            adInfo.setTypeId(-1);
            Log.d(TAG, "Ad info style is wrong");
            return adInfo;
        } catch (JSONException e) {
            adInfo.setTypeId(-1);
            Log.d(TAG, "Ad info son style is wrong");
            return adInfo;
        }
    }
}
