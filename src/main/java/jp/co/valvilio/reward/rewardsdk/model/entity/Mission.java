package jp.co.valvilio.reward.rewardsdk.model.entity;

import java.util.Date;

import jp.co.valvilio.reward.rewardsdk.api.data.MissionAchievementData;

/**
 * A mission that an action achieved, as the action API reports it.
 */
public class Mission {
    private String name;
    private String actionCode;
    private String iconUrl;
    private String instruction;
    private NotificationType notificationType;
    private int point;
    private Date achievedDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setAchievedDate(Date achievedDate) {
        this.achievedDate = achievedDate;
    }

    /**
     * What the mission views show and claim.
     */
    public MissionAchievementData getData() {
        return new MissionAchievementData(this);
    }
}
