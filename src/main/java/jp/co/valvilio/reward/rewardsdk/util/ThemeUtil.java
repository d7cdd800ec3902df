package jp.co.valvilio.reward.rewardsdk.util;

import android.graphics.Color;

/**
 * The SDK's accent colour for titles and buttons.
 */
public class ThemeUtil {

    public static int getThemeColor() {
        // Fully opaque colour: red 191 of 255, with no green or blue.
        return Color.rgb(191, 0, 0);
    }
}
