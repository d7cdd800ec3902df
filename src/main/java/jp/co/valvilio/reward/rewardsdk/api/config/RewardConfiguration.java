package jp.co.valvilio.reward.rewardsdk.api.config;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;

/**
 * Options of the SDK that come from its settings.
 */
public class RewardConfiguration {
    private static final RewardConfiguration instance = new RewardConfiguration();

    public static RewardConfiguration getInstance() {
        return instance;
    }

    /**
     * Whether the SDK asks for the device's location for its ads.
     */
    public boolean isLocation() {
        // Any value but "true" in any letter case, including an unset key, means false.
        return Boolean.parseBoolean(AppConfig.getInstance().get("rewardlocation"));
    }
}
