package jp.co.valvilio.reward.rewardsdk.common;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;

/**
 * Headers that every ad API request carries.
 */
public class RequestHeaders {

    /**
     * A new mutable map each time, since the clients add to it.
     */
    public static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // Null when rewardversion is not set; HashMap accepts the null value.
        headers.put("X-RewardSDK-Version", AppConfig.getInstance().get("rewardversion"));
        return headers;
    }
}
