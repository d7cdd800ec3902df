package jp.co.valvilio.reward.rewardsdk.api;

/**
 * Ad settings of the host app: an app code set here wins over the manifest's.
 */
public class RakutenRewardAds {
    /**
     * Static, so one code applies to the whole process; null until setAppCode is called.
     */
    private static String appCode;

    public static String getAppCode() {
        return appCode;
    }

    public static void setAppCode(String code) {
        appCode = code;
    }
}
