/*
 * Reads a version-one ad info reply into an AdInfo. The "current" object gives the name, URL, type
 * and params of the selected ad, and the "all" array is scanned to learn whether ads of that type
 * are enabled. Parsing happens in the overridden hook, while the base client holds the URL and
 * listeners. Malformed JSON is logged and an AdInfo with type -1 is returned instead of an
 * exception.
 */
package jp.co.valvilio.reward.rewardsdk.api.client;

import android.net.ParseException;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.client.ad.AdBaseClient;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoClient extends AdBaseClient {
    private static String TAG = "AdSDKInfoClient";

    public AdInfoClient(String url, AdResponseListener responseListener, AdErrorListener errorListener) {
        super(url, responseListener, errorListener);
    }

    @Override
    public Object parseResponse(JSONObject json) {
        AdInfo adInfo = new AdInfo();
        try {
            adInfo.setSuccess(json.getBoolean("success"));
            if (adInfo.isSuccess()) {
                adInfo.setAdType(-1);
                if (!json.isNull("content")) {
                    JSONObject content = json.getJSONObject("content");
                    if (!content.isNull("current")) {
                        JSONObject current = content.getJSONObject("current");
                        // An absent name or URL becomes an empty string and an absent type becomes
                        // -1, so all three are set once current exists.
                        adInfo.setAdName(current.isNull("adName") ? "" : current.getString("adName"));
                        adInfo.setUrl(current.isNull("url") ? "" : current.getString("url"));
                        adInfo.setAdType(current.isNull("adType") ? -1 : current.getInt("adType"));
                        Map<String, String> params = new HashMap<>();
                        if (!current.isNull("params")) {
                            JSONObject paramsJson = current.getJSONObject("params");
                            Iterator<String> it = paramsJson.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                params.put(key, paramsJson.getString(key));
                            }
                        }
                        adInfo.setParams(params);
                    }
                    // This block compares against the type read from current, so it has to run
                    // after that block. If current is missing, the type stays -1.
                    if (!content.isNull("all")) {
                        JSONArray allAds = content.getJSONArray("all");
                        for (int i = 0; i < allAds.length(); i++) {
                            JSONObject ad = allAds.getJSONObject(i);
                            // Entries lacking adType or enabled are skipped, and when several
                            // entries share the type the last one wins. For all =
                            // [{adType:2,enabled:true},{adType:2,enabled:false}] with current type
                            // 2, enabled ends false.
                            if ((!ad.isNull("adType") && !ad.isNull("enabled")) && ad.getInt("adType") == adInfo.getAdType()) {
                                adInfo.setEnabled(ad.getBoolean("enabled"));
                            }
                        }
                    }
                }
            }
            return adInfo;
        } catch (ParseException e) {
            adInfo.setAdType(-1);
            Log.d(TAG, "Ad info style is wrong");
            return adInfo;
        } catch (JSONException e) {
            adInfo.setAdType(-1);
            Log.d(TAG, "Ad info son style is wrong");
            return adInfo;
        }
    }
}
