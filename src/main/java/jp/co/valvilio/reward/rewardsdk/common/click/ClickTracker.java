/*
 * Shared helper that opens a URL with an ACTION_VIEW intent and lets the system pick the app.
 */
package jp.co.valvilio.reward.rewardsdk.common.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a clicked ad's link outside the app.
 */
public class ClickTracker {
    private static final ClickTracker instance = new ClickTracker();

    public static ClickTracker getInstance() {
        return instance;
    }

    public void open(Context context, String url) {
        // A null or empty link does nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the URL, the click is only logged.
            Log.w("RakutenRewardSDK", "No app opens " + url);
        }
    }
}
