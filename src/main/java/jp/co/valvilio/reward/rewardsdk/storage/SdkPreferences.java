/*
 * Stores SDK state across launches through PrefsUtil: the last session time, a first-user flag, a
 * cached app code and an advertising id. Each value goes under a key that AppConfig resolves by
 * name, and every member is static and keeps no state of its own. Matching getters and setters
 * must keep using the same lookup name, or reads will miss earlier writes.
 */
package jp.co.valvilio.reward.rewardsdk.storage;

import android.content.Context;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.util.PrefsUtil;

public class SdkPreferences {

    /**
     * The time is stored as a string exactly as given; no format is checked here.
     */
    public static void setLastSessionTime(Context context, String value) {
        PrefsUtil.putString(context, AppConfig.getInstance().get("rewardlastsessiontime"), value);
    }

    public static void setFirstUser(Context context, boolean isFirstUser) {
        PrefsUtil.putBoolean(context, AppConfig.getInstance().get("rewardfirstuser"), isFirstUser);
    }

    public static boolean isFirstUser(Context context) {
        return PrefsUtil.getBoolean(context, AppConfig.getInstance().get("rewardfirstuser"));
    }

    public static String getLastSessionTime(Context context) {
        return PrefsUtil.getString(context, AppConfig.getInstance().get("rewardlastsessiontime"));
    }

    public static void setAppCodeCache(Context context, String appCode){
        PrefsUtil.putString(context, AppConfig.getInstance().get("rewardappcodecachekey"), appCode);
    }

    public static String getAppCodeCache(Context context){
        return PrefsUtil.getString(context, AppConfig.getInstance().get("rewardappcodecachekey"));
    }

    public static void setAdId(Context context, String adId){
        PrefsUtil.putString(context, AppConfig.getInstance().get("rewardsdkadid"), adId);
    }
    public static String getAdId(Context context){
        return PrefsUtil.getString(context, AppConfig.getInstance().get("rewardsdkadid"));
    }
}
