// Stand-in for the maio SDK (not served to this build): init answers through the listener, shows run the callbacks a real show runs.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the video ad SDK.
 */
public class MaioAds {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static MaioAdsListener sListener;
    private static String sZoneId = "";
    private static boolean sCanShow;

    /**
     * Initializes the SDK; a non-empty media id makes its zone showable.
     */
    public static void init(Activity activity, String mediaId, MaioAdsListener listener) {
        sListener = listener;
        if (mediaId == null || mediaId.isEmpty()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    MaioAdsListener l = sListener;
                    if (l != null) {
                        l.onFailed(FailNotificationReason.UNKNOWN, "");
                    }
                }
            });
            return;
        }
        final String zone = "zone-" + mediaId;
        sZoneId = zone;
        HANDLER.post(() -> {
            sCanShow = true;
            MaioAdsListener l = sListener;
            if (l != null) {
                l.onInitialized();
                l.onChangedCanShow(zone, true);
            }
        });
    }

    /** Tells whether an ad can be shown. */
    public static boolean canShow() {
        return sCanShow;
    }

    /**
     * Shows an ad, which plays to the end and closes; the ad stays showable.
     */
    public static void show() {
        if (!sCanShow) {
            return;
        }
        final String zone = sZoneId;
        HANDLER.post(() -> {
            MaioAdsListener l = sListener;
            if (l != null) {
                l.onOpenAd(zone);
                l.onStartedAd(zone);
                l.onFinishedAd(15, false, 15, zone);
                l.onClosedAd(zone);
            }
        });
    }
}
