// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen interstitial ad.
 */
public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /** Creates the ad for the given context. */
    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener that receives the ad events. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad: answers loaded for a non-empty ad unit id, failed otherwise.
     */
    public void loadAd(AdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    loaded = true;
                }
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /** Tells whether an ad is ready to show. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad: the ad opens and then the user closes it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Opened and closed run back to back in one post; the real ad closes when the user
        // dismisses it.
        handler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
