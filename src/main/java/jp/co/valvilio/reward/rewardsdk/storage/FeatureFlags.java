/*
 * Persists two on/off switches, one for the reward UI and one for the reward feature, through
 * PrefsUtil. Each getter and setter pair looks up the same key name from AppConfig, so renaming
 * one side would split the pair.
 */
package jp.co.valvilio.reward.rewardsdk.storage;

import android.content.Context;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.util.PrefsUtil;

public class FeatureFlags {


    public static void setUiEnabled(Context context, boolean value) {
        PrefsUtil.putBoolean(context, AppConfig.getInstance().get("rewardui"), value);
    }

    public static boolean isUiEnabled(Context context) {
        return PrefsUtil.getBoolean(context, AppConfig.getInstance().get("rewardui"));
    }

    public static void setFeatureEnabled(Context context, boolean value) {
        PrefsUtil.putBoolean(context, AppConfig.getInstance().get("rewardfeature"), value);
    }

    public static boolean isFeatureEnabled(Context context) {
        return PrefsUtil.getBoolean(context, AppConfig.getInstance().get("rewardfeature"));
    }
}
