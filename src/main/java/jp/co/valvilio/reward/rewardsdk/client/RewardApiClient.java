/*
 * Lazily created singleton that fetches the member from the reward API. connect builds the member
 * info URL from the host, port and path settings and hands it to requestMember, which
 * MissionAchievementData.claim also calls with a POST. Each request makes a fresh MemberInfoClient
 * whose listener stores the parsed member as RakutenReward's user.
 */
package jp.co.valvilio.reward.rewardsdk.client;

import android.util.Log;

import org.json.JSONObject;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.api.listener.CompletionCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.JsonResponseListener;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;

/**
 * Connects the SDK to the reward API: the member info answer becomes RakutenReward's user.
 */
public class RewardApiClient {
    private static RewardApiClient instance;

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized RewardApiClient getInstance() {
        if (instance == null) {
            instance = new RewardApiClient();
        }
        return instance;
    }

    /**
     * A new session is asked for with newsession=true.
     */
    public void connect(boolean newSession, CompletionCallback completionCallback, ErrorCallback errorCallback) {
        try {
            UrlBuilder builder = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardmemberinfo"));
            if (newSession) {
                // With newSession true the URL gains newsession=true. With false the parameter is
                // left out entirely rather than sent as false.
                builder.addQueryParam("newsession", "true");
            }
            requestMember(builder.build(), HttpMethod.GET, completionCallback, errorCallback);
        } catch (RewardException e) {
            // If the URL can't be built, no request is made and neither callback runs.
            Log.w("RakutenRewardSDK", "Member info URL is wrong");
        }
    }

    /**
     * Requests a member info answer; once it is parsed it becomes the user, before the completion
     * callback runs.
     */
    public void requestMember(String url, HttpMethod method, CompletionCallback completionCallback, ErrorCallback errorCallback) {
        // One-element array so the listener can call parseResponse on the client it is handed to.
        final MemberInfoClient[] client = new MemberInfoClient[1];
        client[0] = new MemberInfoClient(url, new JsonResponseListener() {
            @Override
            public void onResponse(String tag, JSONObject response) {
                // The parsed object is cast straight to RakutenRewardUser and replaces the whole
                // user.
                RakutenReward.getInstance().setUser((RakutenRewardUser) client[0].parseResponse(response));
            }
        }, null, completionCallback, errorCallback);
        client[0].request(url, method);
    }
}
