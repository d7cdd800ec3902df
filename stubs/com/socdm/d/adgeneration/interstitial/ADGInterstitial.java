// Stand-in for the AdGeneration SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.socdm.d.adgeneration.ADGConsts;

/**
 * Full-screen interstitial ad.
 */
public class ADGInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private int backgroundType;
    private int closeButtonType;
    private ADGInterstitialListener adListener;
    private boolean ready;

    /** Creates the interstitial. */
    public ADGInterstitial(Context context) {
    }

    /** Sets the location id. */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /** Stores the background type. */
    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    /** Stores the close button type. */
    public void setCloseButtonType(int closeButtonType) {
        this.closeButtonType = closeButtonType;
    }

    /** Sets the listener that receives the ad events. */
    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad: answers received for a non-empty location id, failed otherwise.
     */
    public void preload() {
        final boolean ok = locationId != null && !locationId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                ADGInterstitialListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onReceiveAd();
                } else {
                    listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                }
            }
        });
    }

    /** Tells whether an ad is ready to show. */
    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a ready ad; the user closes it.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ADGInterstitialListener listener = adListener;
                if (listener != null) {
                    listener.onCloseInterstitial();
                }
            }
        });
    }
}
