package jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the app key as a URL-safe Base64 value for ad targeting.
 */
public class AppKeyEncoder {

    public static String encode(String appKey) {
        return Base64.encodeToString(appKey.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
