// Stand-in for the AdGeneration SDK display helper (not served to this build): converts dp to pixels.
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

/**
 * Display helpers.
 */
public class DisplayUtils {

    /** Converts dp to pixels with the screen density. */
    public static int getPixels(Resources r, int dp) {
        return Math.round(dp * r.getDisplayMetrics().density);
    }
}
