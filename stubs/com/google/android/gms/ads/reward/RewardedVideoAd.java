// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad.
 */
public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener rewardedListener;
    private boolean loaded;

    /** Sets the listener that receives the video events. */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * Loads a video: answers loaded for a non-empty ad unit id, failed otherwise.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                RewardedVideoAdListener listener = rewardedListener;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    /** Tells whether a video is ready to show. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded video: it opens, plays to the end, rewards and closes.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // The reward is always type "coins", amount 1; the real one comes from the ad unit's
        // settings.
        final RewardItem item = new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        // All events fire in one post, with no playback.
        handler.post(() -> {
            RewardedVideoAdListener listener = rewardedListener;
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(item);
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** Resumes the ad (nothing to do). */
    public void resume(Context context) {
    }

    /** Pauses the ad (nothing to do). */
    public void pause(Context context) {
    }

    /** Destroys the ad and drops the listener. */
    public void destroy(Context context) {
        rewardedListener = null;
    }
}
