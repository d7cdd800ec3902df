package jp.co.valvilio.reward.rewardsdk.ui.mission;

import jp.co.valvilio.reward.rewardsdk.api.data.MissionAchievementData;

/**
 * Callback for the claim action on a ModalView or BannerView.
 */
public interface MissionListener {
    void onMissionClaim(MissionAchievementData data);
}
