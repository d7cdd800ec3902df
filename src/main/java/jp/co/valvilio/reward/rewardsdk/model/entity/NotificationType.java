package jp.co.valvilio.reward.rewardsdk.model.entity;

/**
 * How an achieved mission is shown.
 */
public enum NotificationType {
    MODAL("modal"),
    BANNER("banner");

    private final String value;

    NotificationType(String value) {
        this.value = value;
    }

    /**
     * Null for any value that names no known type, so the mission is not shown.
     */
    public static NotificationType fromValue(String value) {
        for (NotificationType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
