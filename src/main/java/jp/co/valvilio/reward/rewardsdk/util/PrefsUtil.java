/*
 * Reads and writes booleans and strings in one private SharedPreferences file named by PREFS_NAME,
 * through static helpers that open it from any Context. Writes go through apply(), which updates
 * the in-memory values at once and writes to disk in the background, so a get right after a put
 * already sees the new value.
 */
package jp.co.valvilio.reward.rewardsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "rewardsdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True until something is stored: the SDK and its UI start enabled.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Null for a key that was never written.
        return prefs(context).getString(key, null);
    }
}
