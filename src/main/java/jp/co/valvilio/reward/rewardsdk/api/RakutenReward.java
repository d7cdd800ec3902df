/*
 * Keeps the SDK's process-wide state in one instance: connection status, state listener, current
 * member, UI and opt-out flags and an optional user agent. Most members only read or write those
 * fields. logAction is the one path with logic: it queues the action through RewardSdkManager or
 * posts it to the action endpoint, and the parsed answer may replace the member and show a
 * mission.
 */
package jp.co.valvilio.reward.rewardsdk.api;

import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.api.listener.JsonResponseListener;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import jp.co.valvilio.reward.rewardsdk.client.ActionClient;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.core.RewardSdkManager;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.model.entity.MissionActionResult;

/**
 * The SDK's public face: its state, the member, actions and the portal.
 */
public class RakutenReward {
    /**
     * Built at class load, so every caller shares the same state and getInstance never returns
     * null.
     */
    private static final RakutenReward instance = new RakutenReward();

    /**
     * Starts OFFLINE, so logAction queues every action until something calls setStatus(ONLINE).
     */
    private Status status = Status.OFFLINE;
    private RakutenRewardListener listener;
    /**
     * Starts as a default member (not signed in, 0 points, 0 unclaimed), so getUser has a value
     * before any API answer. Answers replace the whole object instead of editing it.
     */
    private RakutenRewardUser user = new RakutenRewardUser();
    private boolean uiEnabled;
    private boolean optedOut;
    private String customUserAgent;

    public static RakutenReward getInstance() {
        return instance;
    }

    public void syncUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public RakutenRewardListener getListener() {
        return listener;
    }

    public void setListener(RakutenRewardListener listener) {
        this.listener = listener;
    }

    public RakutenRewardUser getUser() {
        return user;
    }

    public void setUser(RakutenRewardUser user) {
        this.user = user;
    }

    public String getVersion() {
        return AppConfig.getInstance().get("rewardversion");
    }

    /**
     * Null unless the app sets one; ad web views then keep the WebView's own user agent.
     */
    public String getCustomUserAgent() {
        return customUserAgent;
    }

    public void setCustomUserAgent(String customUserAgent) {
        this.customUserAgent = customUserAgent;
    }

    public void openPortal() {
        RewardSdkManager.getInstance().openPortal();
    }

    /**
     * Sends the action when ONLINE, else queues it until the next connect. An achieved mission is
     * shown and the answer's member becomes the user.
     */
    public void logAction(String action) {
        // Any state other than ONLINE, including APPCODEINVALID, sends nothing now and leaves the
        // action to RewardSdkManager's queue.
        if (status != Status.ONLINE) {
            RewardSdkManager.getInstance().recordAction(action);
            return;
        }
        try {
            // Host, port and path come from the settings, and the action code is URL-encoded as
            // UTF-8, so "daily login" is sent as actioncode=daily+login.
            String url = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardaction"))
                    .addQueryParam("actioncode", URLEncoder.encode(action, "UTF-8"))
                    .build();
            // A one-element array lets the anonymous listener reach the client, which is still
            // being built when the listener is created, and call its parseResponse.
            final ActionClient[] client = new ActionClient[1];
            client[0] = new ActionClient(url, new JsonResponseListener() {
                @Override
                public void onResponse(String tag, JSONObject response) {
                    MissionActionResult result = (MissionActionResult) client[0].parseResponse(response);
                    if (result.getMember() != null) {
                        user = result.getMember();
                    }
                    // A mission is shown only when the answer says it was achieved and also
                    // carries one.
                    if (result.isAchieved() && result.getMission() != null) {
                        RewardSdkManager.getInstance().showMission(result.getMission());
                    }
                }
            }, null, null);
            client[0].request(url, HttpMethod.POST);
        } catch (RewardException | UnsupportedEncodingException e) {
            // When the URL can't be built, the action is neither sent nor queued; only this
            // warning remains.
            Log.w("RakutenRewardSDK", "Action URL is wrong");
        }
    }
}
