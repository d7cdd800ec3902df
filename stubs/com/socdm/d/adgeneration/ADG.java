// Stand-in for the AdGeneration SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Ad slot: shows a placeholder banner, or hands a native ad to the listener for a 300x250 frame.
 */
public class ADG extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private int frameWidth;
    private int frameHeight;
    private ADGListener adListener;
    private boolean reloadWithVisibilityChanged;
    private boolean fillerRetry;
    private boolean preLoad;
    private boolean paused;

    /** Creates the slot. */
    public ADG(Context context) {
        super(context);
    }

    /** Sets the location id. */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Sets the frame size; the size is copied now since the constant is shared.
     */
    public void setAdFrameSize(AdFrameSize size) {
        if (size == null) {
            return;
        }
        frameWidth = size.width;
        frameHeight = size.height;
    }

    /** Sets the listener that receives the ad events. */
    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    /** Stores whether to reload on visibility changes. */
    public void setReloadWithVisibilityChanged(boolean reload) {
        this.reloadWithVisibilityChanged = reload;
    }

    /** Stores whether to retry with filler ads. */
    public void setFillerRetry(boolean retry) {
        this.fillerRetry = retry;
    }

    /** Stores whether to preload. */
    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    /**
     * Loads an ad and answers through the listener.
     */
    public void start() {
        paused = false;
        final String id = locationId;
        final boolean nativeSlot = frameWidth == 300 && frameHeight == 250;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ADGListener listener = adListener;
                if (id == null || id.isEmpty()) {
                    if (listener != null) {
                        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                    }
                    return;
                }
                if (nativeSlot) {
                    if (listener != null) {
                        listener.onReceiveAd(new NativeAd(getContext(),
                                "Sponsored ad for location " + id,
                                "This stand-in native ad was delivered by mediation for location "
                                        + id + ".",
                                "Sponsored", "Install"));
                    }
                    return;
                }
                showPlaceholderBanner(id);
                if (listener != null) {
                    listener.onReceiveAd();
                }
            }
        });
    }

    /** Marks the slot paused; a later start loads again. */
    public void pause() {
        paused = true;
    }

    /**
     * Replaces the slot's content with the given native ad view.
     */
    public void addMediationNativeAdView(View view) {
        removeAllViews();
        if (view != null) {
            addView(view);
        }
    }

    private void showPlaceholderBanner(String id) {
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("AdGeneration " + id);
        banner.setTextColor(0xFFFFFFFF);
        banner.setBackgroundColor(0xFF2E7D32);
        banner.setGravity(Gravity.CENTER);
        addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Frame sizes of an ad slot.
     */
    public enum AdFrameSize {
        FREE;

        private int width;
        private int height;

        /** Stores the size in this constant and returns it. */
        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
