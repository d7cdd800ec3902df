/*
 * Holds one achieved Mission. Claiming builds the claim URL from the same host and port settings
 * as the action call, then lets RewardApiClient.requestMember post it and store the returned
 * member.
 */
package jp.co.valvilio.reward.rewardsdk.api.data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.client.RewardApiClient;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.model.entity.Mission;

/**
 * An achieved mission as ModalView and BannerView show it; claim() collects its points.
 */
public class MissionAchievementData {
    /**
     * Final and set once, so repeated claim() calls all send the same action code.
     */
    private final Mission mission;

    public MissionAchievementData(Mission mission) {
        this.mission = mission;
    }

    public Mission getMission() {
        return mission;
    }

    /**
     * Claims the mission's points; the answer is the updated member, which becomes the user.
     */
    public void claim() {
        try {
            String url = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardclaim"))
                    .addQueryParam("actioncode", URLEncoder.encode(mission.getActionCode(), "UTF-8"))
                    .build();
            // No callbacks are passed, so the caller hears nothing of success or failure; the new
            // member shows only through RakutenReward.getUser.
            RewardApiClient.getInstance().requestMember(url, HttpMethod.POST, null, null);
        } catch (RewardException | UnsupportedEncodingException e) {
            // If the URL can't be built, no request is made.
            Log.w("RakutenRewardSDK", "Claim URL is wrong");
        }
    }
}
