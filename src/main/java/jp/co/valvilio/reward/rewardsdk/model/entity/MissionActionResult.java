package jp.co.valvilio.reward.rewardsdk.model.entity;

import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;

/**
 * Answer of the action API: whether a mission was achieved, the mission and the updated member.
 */
public class MissionActionResult {
    private boolean success;
    private boolean achieved;
    private Mission mission;
    private RakutenRewardUser member;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    public Mission getMission() {
        return mission;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public RakutenRewardUser getMember() {
        return member;
    }

    public void setMember(RakutenRewardUser member) {
        this.member = member;
    }
}
