// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner ad view showing a visible "Ad" placeholder.
 */
public class AdView extends FrameLayout {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView placeholder;
    private String adUnitId;
    protected AdListener adListener;

    /**
     * Creates the view with its placeholder child.
     */
    public AdView(Context context) {
        super(context);
        placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(0xFFFFFFFF);
        placeholder.setBackgroundColor(0xFF1A3A6B);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the ad size and gives the view that fixed size.
     */
    public void setAdSize(AdSize adSize) {
        if (adSize == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int widthPx = Math.round(adSize.width * density);
        int heightPx = Math.round(adSize.height * density);
        setMinimumWidth(widthPx);
        setMinimumHeight(heightPx);
        placeholder.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
    }

    /** Returns the ad unit id. */
    public String getAdUnitId() {
        return adUnitId;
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
        load();
    }

    /**
     * Answers loaded for a non-empty ad unit id, failed otherwise.
     */
    protected void load() {
        // Success depends only on the ad unit id; the real view requests an ad over the network.
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    /** Resumes the view (nothing to do). */
    public void resume() {
    }

    /** Pauses the view (nothing to do). */
    public void pause() {
    }
}
