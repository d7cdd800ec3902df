package jp.co.valvilio.reward.rewardsdk.util;

import android.os.Build;

/**
 * The SDK and its ads need Android 5.0 (API 21) or later.
 */
public class AndroidVersionChecker {

    /**
     * True when this Android is too old for the SDK (RADErrorCode.NotSupportOS).
     */
    public static boolean isUnsupported() {
        // LOLLIPOP is API 21, so API 21 itself is supported and only API 20 and below return true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
