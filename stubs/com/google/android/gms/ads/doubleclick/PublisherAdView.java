// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Publisher banner ad view, built on the AdView stand-in; a click is the user opening the ad.
 */
public class PublisherAdView extends AdView {

    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(v -> handler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdOpened();
            }
        }));
    }

    /** Sets the accepted ad sizes. */
    public void setAdSizes(AdSize... sizes) {
        // Kept only; the real view requests an ad in one of these sizes.
        this.adSizes = sizes;
    }

    /**
     * Loads an ad: answers loaded for a non-empty ad unit id, failed otherwise.
     */
    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
