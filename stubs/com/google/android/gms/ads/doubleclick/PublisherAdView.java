// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Publisher banner ad view showing a visible "Ad" placeholder; a click opens the ad.
 */
public class PublisherAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;

    /**
     * Creates the view with its placeholder child and click handling.
     */
    public PublisherAdView(Context context) {
        super(context);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(0xFFFFFFFF);
        placeholder.setBackgroundColor(0xFF1A3A6B);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdListener listener = adListener;
                        if (listener != null) {
                            listener.onAdOpened();
                        }
                    }
                });
            }
        });
    }

    /** Sets the accepted ad sizes. */
    public void setAdSizes(AdSize... sizes) {
        this.adSizes = sizes;
    }

    /** Sets the listener that receives the ad events. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Returns the ad unit id. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads an ad: answers loaded for a non-empty ad unit id, failed otherwise.
     */
    public void loadAd(PublisherAdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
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
}
